/*
 * Two helpers: putting one keyed value into a custom control, and loading a base-data record by
 * its number.
 */
package kd.ai.cvp.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.control.CustomControl;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @description: 控件及基础资料工具
 */
public class OcrControlUtils {

    public static void setCustomcontrolData(IFormView view, String controlKey, String dataKey, Object data) {
        // The map passed to setData holds only this one entry, under dataKey.
        Map<String, Object> map = new HashMap<>();
        map.put(dataKey, data);
        CustomControl control = view.getControl(controlKey);
        control.setData(map);
    }

    /**
     * Matches on number equality and loads only id, number and name.
     */
    public static DynamicObject getBindingObjCacheByNumber(String entityName, String number) {
        return BusinessDataServiceHelper.loadSingle(entityName, "id,number,name", new QFilter[]{new QFilter("number", "=", number)});
    }
}
