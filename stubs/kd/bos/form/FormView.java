// Stand-in: the platform's form runtime: one in-memory view, its page cache and data model.
// Opening a form reads its plug-ins and controls from metadata.properties and fires the opening events.
// The host's side: open, customEvent, doOperation, getMessages, getShownForm, getReturnData.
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
                view.plugins.add((AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        view.plugins.forEach(p -> p.setView(view));
        OPEN.put(view.pageId, view);
        EventObject e = new EventObject(view);
        view.plugins.forEach(p -> p.registerListener(e));
        view.plugins.forEach(p -> p.afterCreateNewData(e));
        view.plugins.forEach(p -> p.beforeBindData(e));
        view.plugins.forEach(p -> p.afterBindData(e));
        return view;
    }

    public void customEvent(String key, String eventName, String eventArgs) {
        CustomEventArgs e = new CustomEventArgs(getControl(key), eventName, eventArgs);
        plugins.forEach(p -> p.customEvent(e));
    }

    /**
     * Only list plug-ins get beforeDoOperation here, and no operation runs after it; on the
     * platform, form plug-ins receive it too and the operation then executes.
     */
    public void doOperation(Object operation) {
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(operation);
        plugins.stream().filter(p -> p instanceof AbstractListPlugin).forEach(p -> ((AbstractListPlugin) p).beforeDoOperation(args));
    }

    public List<String> getMessages() {
        return messages;
    }

    public FormView getShownForm() {
        return shownForm;
    }

    public Object getReturnData() {
        return returnData;
    }

    public IDataModel getModel() {
        return this;
    }

    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    public IPageCache getPageCache() {
        return this;
    }

    public String getPageId() {
        return pageId;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    public void showForm(FormShowParameter parameter) {
        shownForm = open(parameter, this);
    }

    public void returnDataToParent(Object data) {
        returnData = data;
    }

    public void close() {
        BeforeClosedEvent e = new BeforeClosedEvent(this);
        plugins.forEach(p -> p.beforeClosed(e));
        OPEN.remove(pageId);
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null && parent != null) {
            ClosedCallBackEvent event = new ClosedCallBackEvent(this, callBack.getActionId(), returnData);
            parent.plugins.stream().filter(p -> p.getClass().getName().equals(callBack.getClassName())).forEach(p -> p.closedCallBack(event));
        }
    }

    public IFormView getViewNoPlugin(String pageId) {
        return OPEN.get(pageId);
    }

    public void showErrMessage(String message, String title) {
        showErrorNotification(title + message);
    }

    public void showErrorNotification(String message) {
        messages.add(message);
        System.out.println("[" + parameter.getFormId() + "] " + message);
    }

    public void put(String key, String value) {
        cache.put(key, value);
    }

    public String get(String key) {
        return cache.get(key);
    }

    public void putBigObject(String key, String value) {
        bigObjects.put(key, value);
    }

    public String getBigObject(String key) {
        return bigObjects.get(key);
    }

    public void removeBigObject(String key) {
        bigObjects.remove(key);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }
}
