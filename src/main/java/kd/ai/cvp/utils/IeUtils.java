/*
 * Handles the events of the customtda control on the extraction test form. showF7 opens a
 * base-data list and keeps the request in the page cache for the close callback in
 * InfoExtractPlugin. startTest checks the licence, reads the temp file, submits an extraction task
 * and caches its id. testResult pulls stored results and pushes the one for that id back into the
 * control. Page-cache keys built from the page id tie these events together, so startTest has to
 * run before testResult.
 */
package kd.ai.cvp.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.ai.algo.AlgoServer;
import kd.ai.cvp.entity.TieShowF7ResultVO;
import kd.ai.cvp.plugin.ie.InfoExtractPlugin;
import kd.ai.cvp.task.TiePullResultService;
import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @description: 信息提取控件事件处理
 */
public class IeUtils {
    private static final Log logger = LogFactory.getLog(IeUtils.class);

    public static void customOperate(IFormView view, String eventName, String eventArgs) {
        // Unknown event names are ignored; a null name throws NullPointerException from the string
        // switch.
        switch (eventName) {
            case "showF7":
                showF7(view, eventArgs);
                break;
            case "startTest":
                startTest(view, eventArgs);
                break;
            case "testResult":
                testResult(view);
                break;
            default:
                break;
        }
    }

    private static void showF7(IFormView view, String eventArgs) {
        TieShowF7ResultVO vo = JSON.parseObject(eventArgs, TieShowF7ResultVO.class);
        IPageCache pageCache = view.getPageCache();
        // Keys carry the page id as a prefix: page "p1" stores "p1_billFormId" and
        // "p1_returnEntity", which the close callback reads back.
        pageCache.put(view.getPageId().concat("_").concat("billFormId"), vo.getBillFormId());
        // The raw JSON is kept, not the parsed object; the forms test clears it to "" and then
        // sees "" sent instead of the selection.
        pageCache.put(view.getPageId().concat("_").concat("returnEntity"), eventArgs);
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.setBillFormId(vo.getBillFormId());
        // Closing the list fires the callback with action id "showF7ActionId"; closing without a
        // selection sends "" to the control.
        showParameter.setCloseCallBack(new CloseCallBack(InfoExtractPlugin.class.getName(), "showF7ActionId"));
        view.showForm(showParameter);
    }

    private static void startTest(IFormView view, String eventArgs) {
        try {
            // A refused licence throws KDBizException before the file is read, so nothing is
            // submitted and no task id is cached.
            LicenseUtils.checkLicenseAndDosage(view);
            JSONObject args = JSON.parseObject(eventArgs);
            // fileUrl is looked up only in the temp-file cache. Only KDBizException is caught, so
            // an UncheckedIOException from copyStream propagates.
            byte[] document = StreamHandleUtils.copyStream(CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(args.getString("fileUrl")));
            String taskId = AlgoServer.submit(RequestContext.get().getCurrUserId(), document, args.getJSONArray("fields").toJavaList(String.class));
            // The key puts the prefix before the page id, unlike the showF7 keys; the forms test
            // shows that closing the form cancels the task stored under it.
            view.getPageCache().put("tieTestTaskId_".concat(view.getPageId()), taskId);
        } catch (KDBizException be) {
            logger.error("许可检查失败", be);
            view.showErrorNotification(String.format("请求失败，%s", be.getMessage()));
        }
    }

    private static void testResult(IFormView view) {
        // Pulling first stores results finished since the last pull, so the lookup below can see
        // them.
        TiePullResultService.syncPullTieResult(RequestContext.get());
        String taskId = view.getPageCache().get("tieTestTaskId_".concat(view.getPageId()));
        DynamicObject result = BusinessDataServiceHelper.loadSingle("cvp_tie_result", "id,taskid,result", new QFilter[]{new QFilter("taskid", "=", taskId)});
        // When no record matches, the control gets "" under testResult; otherwise it gets the
        // stored result text, such as {"甲方":"星河贸易","金额":"300","乙方":""} in the test.
        OcrControlUtils.setCustomcontrolData(view, "customtda", "testResult", result == null ? "" : result.getString("result"));
    }
}
