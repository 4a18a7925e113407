// Stand-in: the platform's custom (front-end) control: keeps the data last sent to it.
package kd.bos.form.control;

public class CustomControl extends Control {
    private Object data;

    public CustomControl(String key) {
        super(key);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
