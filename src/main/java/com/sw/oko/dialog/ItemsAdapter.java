/*
 * Fills each dialog row with a Type's icon, loaded from the file path Utils.getFilePath builds,
 * and with its description; recycled rows are reused instead of inflated again.
 */
package com.sw.oko.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sw.oko.R;
import com.sw.oko.Utils;
import com.sw.oko.entity.Type;

import java.util.List;

/**
 * Rows of the "Типы точек" dialog: the type's downloaded icon and its description.
 */
public class ItemsAdapter extends ArrayAdapter<Type> {

    public ItemsAdapter(Context context, List<Type> types) {
        super(context, R.layout.item_type, types);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a fresh row is inflated; a recycled one keeps its views and just gets new content
        // below.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_type, parent, false);
        }
        Type type = getItem(position);
        // null when the icon has not been downloaded yet
        Drawable icon = Drawable.createFromPath(Utils.getFilePath(type, getContext()));
        ((ImageView) view.findViewById(R.id.type_icon)).setImageDrawable(icon);
        ((TextView) view.findViewById(R.id.type_description)).setText(type.getDescription());
        return view;
    }
}
