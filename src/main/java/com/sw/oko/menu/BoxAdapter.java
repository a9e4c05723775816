/*
 * Backs a settings-style list whose rows come from (title, class, object) entries added through
 * add, and getView picks a row type for each entry. An entry with a non-null class becomes an
 * arrow row that opens that activity. One whose object is a View.OnClickListener becomes a row
 * with its arrow hidden and that listener on the row panel. Any other entry becomes a switch row
 * whose checked state is read from preferences by its title and whose object acts as the change
 * listener.
 */
package com.sw.oko.menu;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sw.oko.R;

import java.util.ArrayList;

public class BoxAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater lInflater;
    ArrayList<Tuple> objects;

    public BoxAdapter(Context context) {
        ctx = context;
        objects = new ArrayList<Tuple>();
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Entries keep insertion order, which is the row order; getView tests the class first, so an
     * entry with both a class and a listener becomes an activity link and its object is ignored.
     */
    public void add(String title, Class clazz, Object object) {
        objects.add(new Tuple(title, clazz, object));
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return objects.size();
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // The position doubles as the id; since add only appends, an entry keeps its id.
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Tuple p = (Tuple) getItem(position);
        // A recycled row may hold another item's layout, title and listener, so each row is made anew.
        View view;
        if(p.getClazz()!=null || p.getObject() instanceof View.OnClickListener) {
            view = lInflater.inflate(R.layout.menu_item_arrow, parent, false);
        } else {
            view = lInflater.inflate(R.layout.menu_item_switch, parent, false);
        }
        TextView t = (TextView) view.findViewById(R.id.item_title);
        t.setText(p.getTitle());
        if (p.getClazz() != null) {
            LinearLayout parentPanel = (LinearLayout) view.findViewById(R.id.parentPanel);
            parentPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // p is captured per row, so each panel starts its own entry's activity through
                    // the adapter's context, with a boolean extra named "key" set to true.
                    Intent i = new Intent(ctx, p.getClazz());
                    i.putExtra("key", true);
                    ctx.startActivity(i);
                }
            });
        } else if (p.getObject() instanceof View.OnClickListener) {
            LinearLayout parentPanel = (LinearLayout) view.findViewById(R.id.parentPanel);
            View rightarrow = parentPanel.findViewById(R.id.rightarrow);
            rightarrow.setVisibility(View.GONE);
            parentPanel.setOnClickListener((View.OnClickListener) p.getObject());
        } else {
            // заполняем чекбокс
            SwitchCompat switchView = (SwitchCompat) view.findViewById(R.id.switchView);
            // The tag lets one shared change listener tell which row fired; for a switch entry the
            // object must be an OnCheckedChangeListener or null, or the cast throws
            // ClassCastException.
            switchView.setTag(position);

            // The checked state is set before the listener is attached, so restoring it from
            // preferences does not fire the entry's listener.
            switchView.setChecked(PrefsHelper.getPrefBoolean(ctx, p.getTitle()));
            switchView.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) p.getObject());
        }

        return view;
    }
}
