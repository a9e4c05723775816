// Stand-in for the LoadToast library (net.steamcrafted.loadtoast), which no registry serves: the same calls over android.widget.Toast.
package net.steamcrafted.loadtoast;

import android.content.Context;
import android.widget.Toast;

public class LoadToast {
    private final Context context;
    private String text = "";
    private Toast toast;

    public LoadToast(Context context) {
        this.context = context;
    }

    public LoadToast setText(String text) {
        this.text = text;
        return this;
    }

    /** Shows the text while the work goes on. */
    public void show() {
        replace(Toast.makeText(context, text, Toast.LENGTH_LONG));
    }

    public void success() {
        replace(Toast.makeText(context, "Готово", Toast.LENGTH_SHORT));
    }

    public void error() {
        replace(Toast.makeText(context, "Ошибка", Toast.LENGTH_SHORT));
    }

    private void replace(Toast next) {
        if (toast != null) {
            toast.cancel();
        }
        toast = next;
        toast.show();
    }
}
