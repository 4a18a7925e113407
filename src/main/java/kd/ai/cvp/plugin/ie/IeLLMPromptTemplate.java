/*
 * Backs a popup where the user edits prompt text for document information extraction and hands it
 * back to the opening form. beforeBindData reads which field the prompt is for from the
 * "templateName" show parameter. It stores that name in the page cache under "fkey" and prefills
 * the "template" field with sample text. Clicking OK reads the cached name and the edited text and
 * returns both to the parent as JSON, then closes the popup. The cache entry is written in
 * beforeBindData, so it exists before any click reads it.
 */
package kd.ai.cvp.plugin.ie;

import com.alibaba.fastjson.JSON;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * @description:文档信息提取编辑提示词弹单
 **/
public class IeLLMPromptTemplate extends AbstractFormPlugin {
    private static final String KEY_TEMPLATE = "template";
    private static final String KEY_DESC = "llmexdescription";
    private static final String KEY_OUTPUT = "llmoutput";
    private static final String KEY_BTN_OK = "btnok";
    private static final String VALUE_TEMPLATE_DESC = "示例1：此字段的意思是合同里甲方的预付款金额，需要您从文章中帮我找出来甲方预付款的金额，如果找到多个甲方预付款金额请帮我保留最大的金额。";
    private static final String VALUE_TEMPLATE_OUTPUT = "例1：仅输出金额值，不要带$￥等符号，输出示例：300。 \n例2：输出日期+时间，输出示例：2022-02-02 20:22:22";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The OK button is the control registered with this plugin as click listener, which is why
        // click only branches on KEY_BTN_OK.
        Button btnOk = this.getControl(KEY_BTN_OK);
        btnOk.addClickListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        IFormView view = this.getView();
        IDataModel model = view.getModel();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        Object templateNameObj = customParams.get("templateName");
        // A missing parameter is treated as the description field, so the popup then shows the
        // description sample.
        if (templateNameObj == null) {
            templateNameObj = KEY_DESC;
        }
        String templateName = templateNameObj.toString();
        // Cached so click can tell the parent which field the text belongs to; a name other than
        // the two keys is still cached but leaves the template field as bound.
        this.getPageCache().put("fkey",templateName);
        switch (templateName) {
            case KEY_DESC:
                model.setValue(KEY_TEMPLATE, VALUE_TEMPLATE_DESC);
                break;
            case KEY_OUTPUT:
                model.setValue(KEY_TEMPLATE, VALUE_TEMPLATE_OUTPUT);
                break;
            default:
                break;
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        IFormView view = this.getView();
        IDataModel model = view.getModel();
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        switch (key) {
            case KEY_BTN_OK:
                String fkey = this.getPageCache().get("fkey");
                Map<String, String> map=new HashMap<>();
                map.put("fkey",fkey);
                map.put("value",(String)model.getValue(KEY_TEMPLATE));
                // The parent receives an object with keys "fkey" and "value", for example fkey
                // "llmoutput" with the edited output text as value.
                view.returnDataToParent(JSON.toJSONString(map));
                view.close();
                break;
            default:
                break;
        }

    }
}
