// Stand-in for the algorithm server: classifies by the published template numbers a file contains, and
// extracts each field as the text after "field:" or "field：" on a line.
package kd.ai.algo;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class AlgoServer {
    private static final Map<String, List<String>> PUBLISHED = new ConcurrentHashMap<>();
    private static final Map<String, Object[]> TASKS = new ConcurrentHashMap<>();

    public static void publish(String classifierNumber, List<String> templateNumbers) {
        PUBLISHED.put(classifierNumber, templateNumbers);
    }

    public static String classify(String classifierNumber, byte[] file) {
        String text = new String(file, StandardCharsets.UTF_8);
        return PUBLISHED.getOrDefault(classifierNumber, Collections.emptyList()).stream()
                .filter(text::contains).findFirst().orElse(null);
    }

    public static String submit(long userId, byte[] document, List<String> fields) {
        String[] lines = new String(document, StandardCharsets.UTF_8).split("\\R");
        Map<String, String> result = new LinkedHashMap<>();
        for (String field : fields) {
            result.put(field, Arrays.stream(lines).map(line -> line.split(Pattern.quote(field) + "[:：]", 2))
                    .filter(parts -> parts.length == 2).map(parts -> parts[1].trim()).findFirst().orElse(""));
        }
        String taskId = UUID.randomUUID().toString().replace("-", "");
        TASKS.put(taskId, new Object[]{userId, JSON.toJSONString(result)});
        return taskId;
    }

    public static Map<String, String> pull(long userId) {
        Map<String, String> results = new LinkedHashMap<>();
        TASKS.forEach((taskId, task) -> {
            if (task[0].equals(userId) && TASKS.remove(taskId) != null) {
                results.put(taskId, (String) task[1]);
            }
        });
        return results;
    }

    public static boolean cancel(String taskId) {
        return TASKS.remove(taskId) != null;
    }

    public static boolean hasTask(String taskId) {
        return TASKS.containsKey(taskId);
    }
}
