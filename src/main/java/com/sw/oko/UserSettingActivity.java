package com.sw.oko;

import com.sw.oko.db.DatabaseManager;
import com.sw.oko.entity.Type;
import com.sw.oko.menu.BoxAdapter;

import java.util.List;

/**
 * Sign filter: one switch per stored type, keyed by the type's name, which ServiceExample reads.
 */
public class UserSettingActivity extends AppSettings {

    @Override
    protected String getScreenTitle() {
        return "Фильтр дорожных знаков";
    }

    @Override
    protected void addItems(BoxAdapter adapter) {
        DatabaseManager.init(this);
        List<Type> types = DatabaseManager.getInstance().getAllType();
        if (types != null) {
            for (Type type : types) {
                addSwitch(adapter, type.getName());
            }
        }
    }
}
