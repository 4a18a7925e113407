// Stand-in for the host platform's form runtime: one in-memory view, its page cache and data model.
// Opening a form reads its plug-ins and controls from metadata.properties and fires the opening events.
package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.CustomControl;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.MetadataServiceHelper;

public class FormView implements IFormView, IPageCache, IDataModel {
    private static final Map<String, FormView> OPEN = new ConcurrentHashMap<>();
    private final String pageId = UUID.randomUUID().toString().replace("-", "");
    private final FormShowParameter parameter;
    private final FormView parent;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, String> bigObjects = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private Object returnData;
    private FormView shownForm;

    private FormView(FormShowParameter parameter, FormView parent) {
        this.parameter = parameter;
        this.parent = parent;
    }

    /** Host side: opens a form with no parent. */
    public static FormView open(FormShowParameter parameter) {
        return open(parameter, null);
    }

    private static FormView open(FormShowParameter parameter, FormView parent) {
        FormView view = new FormView(parameter, parent);
        String formId = parameter.getFormId();
        for (String key : MetadataServiceHelper.metadata(formId + ".buttons")) {
            view.controls.put(key, new Button(key));
        }
        for (String key : MetadataServiceHelper.metadata(formId + ".customcontrols")) {
            view.controls.put(key, new CustomControl(key));
        }
        for (String className : MetadataServiceHelper.metadata(formId + ".plugins")) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                plugin.setView(view);
                view.plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        OPEN.put(view.pageId, view);
        EventObject e = new EventObject(view);
        view.plugins.forEach(plugin -> plugin.registerListener(e));
        view.plugins.forEach(plugin -> plugin.afterCreateNewData(e));
        view.plugins.forEach(plugin -> plugin.beforeBindData(e));
        view.plugins.forEach(plugin -> plugin.afterBindData(e));
        return view;
    }

    /** Host side: the front-end control sends an event. */
    public void customEvent(String key, String eventName, String eventArgs) {
        CustomEventArgs e = new CustomEventArgs(getControl(key), eventName, eventArgs);
        plugins.forEach(plugin -> plugin.customEvent(e));
    }

    /** Host side: a list operation is about to run. */
    public void doOperation(Object operation) {
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(operation);
        plugins.stream().filter(p -> p instanceof AbstractListPlugin).forEach(p -> ((AbstractListPlugin) p).beforeDoOperation(args));
    }

    /** Host side: the messages shown to the user. */
    public List<String> getMessages() {
        return messages;
    }

    /** Host side: the form this view showed last. */
    public FormView getShownForm() {
        return shownForm;
    }

    /** Host side: what this view returned to its parent. */
    public Object getReturnData() {
        return returnData;
    }

    @Override
    public IDataModel getModel() {
        return this;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IPageCache getPageCache() {
        return this;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForm = open(parameter, this);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public void close() {
        BeforeClosedEvent e = new BeforeClosedEvent(this);
        plugins.forEach(plugin -> plugin.beforeClosed(e));
        OPEN.remove(pageId);
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null && parent != null) {
            ClosedCallBackEvent event = new ClosedCallBackEvent(this, callBack.getActionId(), returnData);
            parent.plugins.stream().filter(p -> p.getClass().getName().equals(callBack.getClassName())).forEach(p -> p.closedCallBack(event));
        }
    }

    @Override
    public IFormView getViewNoPlugin(String pageId) {
        return OPEN.get(pageId);
    }

    @Override
    public void showErrMessage(String message, String title) {
        showErrorNotification(title + message);
    }

    @Override
    public void showErrorNotification(String message) {
        messages.add(message);
        System.out.println("[" + parameter.getFormId() + "] " + message);
    }

    @Override
    public void put(String key, String value) {
        cache.put(key, value);
    }

    @Override
    public String get(String key) {
        return cache.get(key);
    }

    @Override
    public void putBigObject(String key, String value) {
        bigObjects.put(key, value);
    }

    @Override
    public String getBigObject(String key) {
        return bigObjects.get(key);
    }

    @Override
    public void removeBigObject(String key) {
        bigObjects.remove(key);
    }

    @Override
    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public Object getValue(String key) {
        return values.get(key);
    }
}
