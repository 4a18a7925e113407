// Stand-in: the platform's form view.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    IDataModel getModel();
    FormShowParameter getFormShowParameter();
    IPageCache getPageCache();
    String getPageId();
    <T extends Control> T getControl(String key);
    void showForm(FormShowParameter parameter);
    void returnDataToParent(Object data);
    void close();
    IFormView getViewNoPlugin(String pageId);
    void showErrMessage(String message, String title);
    void showErrorNotification(String message);
}
