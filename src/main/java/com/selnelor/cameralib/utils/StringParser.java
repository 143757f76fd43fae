/*
 * getItems splits a reply into trimmed items, and both public methods build on it: getStringList
 * appends every item to the caller's list, while getKeyValueMap keeps only items with a key before
 * an '='. Both return -1 only for null content.
 */
package com.selnelor.cameralib.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 解析相机 CGI 的回复. 回复是简单文本: 条目之间以换行或 ';' 分隔(双引号内的不算), 双引号去掉;
 * 键值条目写作 key="value", 列表条目(如文件列表)就是条目本身. 例如:
 *   sdstatus="1"             DCIM/0001.MP4
 *   sdfreespace="1024 MB"    DCIM/0002.JPG
 * 值里可以再套一层, 如 cameravision="model=X;softversion=Y", 用同样的方法解析.
 * 设置与命令类 CGI 回复 SvrFuncResult="0" 表示成功, 其他值为错误码.
 */
public class StringParser {

    private static List<String> getItems(String content) {
        List<String> items = new ArrayList<>();
        StringBuilder item = new StringBuilder();
        boolean quoted = false;
        // The added newline flushes the last item, so text without a trailing separator still
        // yields it.
        for (char c : (content + "\n").toCharArray()) {
            if (c == '"') {
                // A quote only toggles the mode and is never stored; an unmatched quote keeps
                // everything after it in one item.
                quoted = !quoted;
            } else if (quoted || (c != '\n' && c != '\r' && c != ';')) {
                item.append(c);
            } else {
                // Blank items, such as from empty lines or ";;", are dropped.
                if (item.toString().trim().length() > 0) {
                    items.add(item.toString().trim());
                }
                item.setLength(0);
            }
        }
        return items;
    }

    // 返回条目数, 没有内容为 -1
    public static int getStringList(String content, List<String> list) {
        if (content == null) {
            return -1;
        }
        List<String> items = getItems(content);
        // Items are appended; the list is not cleared first.
        list.addAll(items);
        return items.size();
    }

    // 返回键值对数, 没有内容为 -1
    public static int getKeyValueMap(String content, Map<String, String> map) {
        if (content == null) {
            return -1;
        }
        int count = 0;
        for (String item : getItems(content)) {
            int eq = item.indexOf('=');
            // Skips items without '=' or starting with it; the value is everything after the first
            // '=', so a quoted cameravision=model=X;softversion=Y gives key cameravision and value
            // model=X;softversion=Y.
            if (eq > 0) {
                map.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim());
                // A repeated key overwrites the earlier value but is counted twice.
                count++;
            }
        }
        return count;
    }
}
