/*
 * Seeds sample records, stored files and a published classifier, then drives the classifier web
 * API and the information-extraction forms in sequence, printing what each step returned. The data
 * must exist before any call, since the API and forms read it through the same services. After the
 * API calls it opens the prompt dialog, then runs testinfoextract on the scheme list to open the
 * test form. The F7, startTest and testResult events then go to that form's customtda control,
 * whose data is printed after each round trip.
 */
import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import kd.ai.algo.AlgoServer;
import kd.ai.cvp.entity.ClassifierRecVO;
import kd.ai.cvp.webapi.OcrClassifierWebApiPlugin;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Donothing;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.CustomControl;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Does the host's part and prints what each step returned. */
public class Example {

    public static void main(String[] args) {
        // Status "C" matters: the web API test expects classifiers saved with "C" to be listed and
        // found, and one saved with "A" to be rejected as not found.
        save("cvp_cls_info", "CLS001", "合同分类", "C");
        save("cvp_template", "TPL_CONTRACT", "采购合同", null);
        // The saved currency is kept because its primary key is later returned from the F7 list as
        // the selected row.
        DynamicObject currency = save("bd_currency", "CNY", "人民币", null);
        // The leading "%PDF" bytes make StreamHandleUtils.getFileTypeWithByteArr report "pdf" for
        // this content.
        byte[] contract = "%PDF-1.4\nTPL_CONTRACT\n甲方：星河贸易有限公司\n金额: 300\n".getBytes(StandardCharsets.UTF_8);
        // The same bytes go to both the attachment service and the temp-file cache, so the request
        // bodies below can reach either store.
        FileServiceFactory.getAttachmentFileService().put("/attachments/contract.pdf", contract);
        CacheFactory.getCommonCacheFactory().getTempFileCache().put("tempfile/contract", contract);
        AlgoServer.publish("CLS001", Arrays.asList("TPL_INVOICE", "TPL_CONTRACT"));

        OcrClassifierWebApiPlugin api = new OcrClassifierWebApiPlugin();
        print("GET /classifier/queryAllClassifier", api.queryAllClassifier());
        // Three bodies: a complete request, one naming CLS002, which no saved record carries, and
        // an empty string, which fastjson parses to null and which the API test expects to be
        // refused as empty request data.
        for (String body : new String[]{
                "{\"fileUrl\":\"/attachments/contract.pdf\",\"classifierNumber\":\"CLS001\",\"businessObject\":\"cvp_template\"}",
                "{\"fileUrl\":\"tempfile/contract\",\"classifierNumber\":\"CLS002\"}",
                ""}) {
            print("POST /classifier/singleClassify " + body, api.singleClassify(JSON.parseObject(body, ClassifierRecVO.class)));
        }

        // With templateName "llmoutput" the dialog's template field starts with the sample "例1",
        // and OK hands back JSON with fkey and value, as the forms test shows.
        FormView prompt = FormView.open(show("cvp_ie_llmprompt", "templateName", "llmoutput"));
        prompt.<Button>getControl("btnok").click();
        print("cvp_ie_llmprompt returned to its parent", prompt.getReturnData());

        FormView list = FormView.open(show("cvp_ie_mould", null, null));
        // Only the operation key "testinfoextract" opens a form; the selected row's key reaches
        // the test form as its mouldId custom parameter.
        list.doOperation(new Donothing("testinfoextract", new ListSelectedRow(1L)));
        FormView test = list.getShownForm();
        print("testinfoextract opened", test.getFormShowParameter().getCustomParams());

        CustomControl control = test.getControl("customtda");
        // showF7 saves the request in the page cache and opens the bd_currency list with a close
        // callback; the empty value is filled in after the selection.
        test.customEvent("customtda", "showF7", "{\"key\":\"currency\",\"billFormId\":\"bd_currency\",\"value\":\"\"}");
        FormView f7 = test.getShownForm();
        // Returning the currency row and closing the list fires the callback, which sends the
        // request back to the control with the chosen name as value.
        f7.returnDataToParent(new ListSelectedRowCollection(Collections.singletonList(new ListSelectedRow(currency.getPkValue()))));
        f7.close();
        print("customtda received", control.getData());
        // startTest runs the licence check first; when it is refused, an error notification is
        // shown and no task id is cached for testResult to look up.
        test.customEvent("customtda", "startTest", "{\"fileUrl\":\"tempfile/contract\",\"fields\":[\"甲方\",\"金额\"]}");
        test.customEvent("customtda", "testResult", "");
        print("customtda received", control.getData());
        test.close();
    }

    /**
     * Returns the first element of the saved array, so the caller gets the object carrying its
     * primary key.
     */
    private static DynamicObject save(String entityName, String number, String name, String status) {
        DynamicObject object = new DynamicObject(entityName);
        object.set("number", number);
        object.set("name", name);
        object.set("status", status);
        return SaveServiceHelper.save(new DynamicObject[]{object})[0];
    }

    private static FormShowParameter show(String formId, String param, Object value) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCustomParam(param, value);
        return parameter;
    }

    private static void print(String step, Object result) {
        // Strings are printed as they are, without JSON quoting; any other result is serialized
        // with fastjson.
        System.out.println(step + "\n  -> " + (result instanceof String ? result : JSON.toJSONString(result)));
    }
}
