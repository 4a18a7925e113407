/*
 * Drives the extraction forms through the form runtime: the prompt dialog's sample text and OK
 * result, the scheme list's testinfoextract operation, the test form's F7 round trip, and result
 * delivery plus cleanup on close. The open helper sets the pageId parameter for cvp_ie_test and
 * templateName for any other form. Each test builds its own records, tasks and page-cache entries.
 */
package kd.ai.cvp.plugin.ie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.ai.algo.AlgoServer;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Donothing;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.CustomControl;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class InfoExtractFormsTest {
    /**
     * F7 request for currency base data with no value, reused by several steps.
     */
    private static final String F7 = "{\"key\":\"currency\",\"billFormId\":\"bd_currency\"}";

    @Test
    void promptFillsTheSampleOfItsNameAndOkReturnsIt() {
        // No templateName gives a sample starting "示例1", "llmoutput" one starting "例1", and any
        // other name no template.
        assertTrue(((String) open("cvp_ie_llmprompt", null).getValue("template")).startsWith("示例1"));
        assertTrue(((String) open("cvp_ie_llmprompt", "llmoutput").getValue("template")).startsWith("例1"));
        FormView prompt = open("cvp_ie_llmprompt", "other");
        assertNull(prompt.getValue("template"));
        prompt.setValue("template", "只输出金额");
        prompt.<Button>getControl("btnok").click();
        // OK returns the templateName as fkey and the edited text as value, then closes the
        // dialog, so its page can no longer be found.
        assertEquals("{\"fkey\":\"other\",\"value\":\"只输出金额\"}", prompt.getReturnData());
        assertNull(prompt.getViewNoPlugin(prompt.getPageId()));
    }

    @Test
    void testInfoExtractOpensTheTestFormWhichReportsTheRefusedLicence() {
        FormView list = open("cvp_ie_mould", null);
        // Operation keys other than testinfoextract open no form.
        list.doOperation(new Donothing("other", new ListSelectedRow(7L)));
        assertNull(list.getShownForm());
        // A primary key that is not a long makes the operation report a list error message instead
        // of throwing.
        list.doOperation(new Donothing("testinfoextract", new ListSelectedRow("not a long")));
        assertTrue(list.getMessages().get(0).startsWith("文档信息提取方案列表异常:"));
        list.doOperation(new Donothing("testinfoextract", new ListSelectedRow(7L)));
        FormView test = list.getShownForm();
        assertEquals(7L, test.getFormShowParameter().getCustomParam("mouldId"));
        // Opening the test form runs the licence check at once; with the licence refused, this is
        // the form's first message.
        assertTrue(test.getMessages().get(0).startsWith("请求失败，视觉识别服务许可校验未通过"));
        test.customEvent("customtda", "startTest", "{\"fileUrl\":\"tmp/doc\",\"fields\":[\"甲方\"]}");
        assertTrue(test.getMessages().get(1).startsWith("请求失败，"));
        // The refused startTest caches no task id.
        assertNull(test.get("tieTestTaskId_" + test.getPageId()));
    }

    @Test
    void f7SelectionSendsTheChosenNameOrNothing() {
        DynamicObject currency = new DynamicObject("bd_currency");
        currency.set("name", "美元");
        SaveServiceHelper.save(new DynamicObject[]{currency});
        FormView test = open("cvp_ie_test", null);
        test.customEvent("customtda", "showF7", F7);
        select(test, currency.getPkValue());
        // The selection puts the record's name into value and sends the whole request back under
        // showF7.
        assertEquals("{\"billFormId\":\"bd_currency\",\"key\":\"currency\",\"value\":\"美元\"}", controlData(test).get("showF7"));

        test.customEvent("customtda", "showF7", F7);
        // Closing the list without returning data sends "".
        test.getShownForm().close();
        assertEquals("", controlData(test).get("showF7"));
        test.customEvent("customtda", "showF7", "{\"key\":\"k\",\"billFormId\":\"bd_none\"}");
        // Selecting key 1 in an entity that has no matching record sends "".
        select(test, 1L);
        assertEquals("", controlData(test).get("showF7"));
        test.customEvent("customtda", "showF7", F7);
        // Clearing the stored request makes the callback send "" even for a valid selection.
        test.put(test.getPageId() + "_returnEntity", "");
        select(test, currency.getPkValue());
        assertEquals("", controlData(test).get("showF7"));
    }

    @Test
    void extractionBehindTheLicenceSendsTheResultAndClosingCancelsAndCleansUp() throws InterruptedException {
        FormView parent = open("cvp_ie_mould", null);
        // The parent page holds a big object that closing the test form, opened with the parent's
        // page id, removes.
        parent.putBigObject("contractAtt", "{}");
        FormView test = open("cvp_ie_test", parent.getPageId());
        String key = "tieTestTaskId_" + test.getPageId();
        // The task is submitted directly, bypassing the licence-gated startTest, and its id is put
        // under the key testResult reads.
        test.put(key, submit(RequestContext.get().getCurrUserId(), "甲方：星河贸易\n合同金额: 300\n"));
        test.customEvent("customtda", "testResult", "");
        // A requested field missing from the document comes back as an empty string.
        assertEquals("{\"甲方\":\"星河贸易\",\"金额\":\"300\",\"乙方\":\"\"}", controlData(test).get("testResult"));

        // This task is never pulled, so it is still pending when the form closes.
        String pending = submit(RequestContext.get().getCurrUserId(), "甲方：B");
        test.put(key, pending);
        test.close();
        assertNull(parent.getBigObject("contractAtt"));
        // Cancelling runs on its own thread, so the test polls at most 200 times 10 ms, two
        // seconds in all.
        for (int i = 0; i < 200 && AlgoServer.hasTask(pending); i++) {
            Thread.sleep(10);
        }
        assertFalse(AlgoServer.hasTask(pending));
        // Closing a test form with no parent page and no cached task must not throw.
        open("cvp_ie_test", null).close();
    }

    /**
     * Asks for three fields; the test documents never contain the third, 乙方.
     */
    private static String submit(long userId, String document) {
        return AlgoServer.submit(userId, document.getBytes(StandardCharsets.UTF_8), Arrays.asList("甲方", "金额", "乙方"));
    }

    private static void select(FormView test, Object pk) {
        FormView f7 = test.getShownForm();
        // Returns one row by primary key, then closes the list, which fires the close callback.
        f7.returnDataToParent(new ListSelectedRowCollection(Collections.singletonList(new ListSelectedRow(pk))));
        f7.close();
    }

    private static Map<?, ?> controlData(FormView view) {
        return (Map<?, ?>) view.<CustomControl>getControl("customtda").getData();
    }

    private static FormView open(String formId, String param) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCustomParam("cvp_ie_test".equals(formId) ? "pageId" : "templateName", param);
        return FormView.open(parameter);
    }
}
