/*
 * Serializes commands into binary frames and parses incoming frames back into objects. The first
 * time a subclass with a public no-argument constructor is built, its class is registered under
 * its topic. parseBinaryToCmd uses that registry to create the matching class, or a plain
 * NotifyInfo, then fills in topic, operation, errorType and every param, and lets the subclass
 * parse its own fields. A reply therefore maps to a subclass only after a command with that topic
 * has been constructed in this process.
 */
package com.jieli.lib.dv.control.command.base;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.json.bean.CmdInfo;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 命令基类, 以及命令帧的打包与解析 (两个方向同一格式, 整数为大端):
 * <pre>
 * "CTP:"      4 字节 ASCII
 * topic 长度   2 字节
 * topic       UTF-8
 * 内容长度     4 字节
 * 内容         UTF-8 JSON: {"op": "PUT|GET|NOTIFY", "param": {键: 字符串值}}
 *             设备的回复另有 "errorType": 整数 (0 成功)
 * </pre>
 * 收到的帧按 topic 还原成发出过的命令类 (有无参构造的子类会登记自己的 topic), 其余为 NotifyInfo.
 */
public abstract class BaseCmd extends NotifyInfo {

    private static final byte[] MAGIC = "CTP:".getBytes(StandardCharsets.US_ASCII);
    /* topic -> 命令类 */
    private static final Map<String, Class<? extends BaseCmd>> cmdClasses = new ConcurrentHashMap<>();

    public BaseCmd(String topic, String operation) {
        setTopic(topic);
        setOperation(operation);
        // Registration happens once per topic: the first class built with a topic wins, and later
        // classes sharing that topic are not recorded.
        if (topic != null && !cmdClasses.containsKey(topic)) {
            try {
                // Only a public no-argument constructor qualifies, because parsing creates
                // instances with newInstance.
                getClass().getConstructor();
                cmdClasses.put(topic, getClass());
            } catch (NoSuchMethodException ignored) {
                // 无无参构造 (如 CustomCmd), 回复按 NotifyInfo 解析
            }
        }
    }

    /** 要发送的参数, 可为 null (不带参数) */
    protected ArrayMap<String, String> getTopicParam() {
        return null;
    }

    /** 解析设备回复的参数 (全部参数另存于 getParams()) */
    protected int parseTopicParam(JSONObject jsonObj) {
        return 0;
    }

    public static byte[] packCmdToBinary(CmdInfo cmdInfo) {
        // A BaseCmd sends only what getTopicParam returns, not its getParams map; any other
        // CmdInfo sends getParams.
        ArrayMap<String, String> params = cmdInfo instanceof BaseCmd ? ((BaseCmd) cmdInfo).getTopicParam() : cmdInfo.getParams();
        JSONObject content = new JSONObject();
        try {
            content.put("op", cmdInfo.getOperation());
            // A null map becomes an empty object, so the "param" key is always present.
            content.put("param", new JSONObject(params == null ? new ArrayMap<String, String>() : params));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The topic must be non-null here.
        byte[] topic = cmdInfo.getTopic().getBytes(StandardCharsets.UTF_8);
        byte[] body = content.toString().getBytes(StandardCharsets.UTF_8);
        // Frame size is 4 + 2 + topic + 4 + body: a 10-byte topic and a 20-byte body give 40
        // bytes. ByteBuffer writes big-endian by default.
        return ByteBuffer.allocate(MAGIC.length + 2 + topic.length + 4 + body.length)
                .put(MAGIC).putShort((short) topic.length).put(topic).putInt(body.length).put(body).array();
    }

    /**
     * 读出一帧并解析, 流出错或帧格式不对时抛 IOException
     */
    public static NotifyInfo parseBinaryToCmd(DataInputStream in) throws IOException {
        byte[] magic = new byte[MAGIC.length];
        // readFully blocks until every byte arrives and throws EOFException if the stream ends
        // first.
        in.readFully(magic);
        if (!Arrays.equals(magic, MAGIC)) {
            throw new IOException("Not a CTP frame");
        }
        // The length is read unsigned, so it ranges over 0..65535.
        byte[] topic = new byte[in.readUnsignedShort()];
        in.readFully(topic);
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        try {
            JSONObject content = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONObject param = content.optJSONObject("param");
            // A missing or non-object param is treated as empty.
            if (param == null) param = new JSONObject();
            String strTopic = new String(topic, StandardCharsets.UTF_8);
            Class<? extends BaseCmd> cls = cmdClasses.get(strTopic);
            // newInstance runs the subclass constructor, which sets its own topic and operation;
            // the lines below overwrite both with the received values.
            NotifyInfo info = cls != null ? cls.newInstance() : new NotifyInfo();
            info.setTopic(strTopic);
            info.setOperation(content.optString("op"));
            // An absent errorType reads as 0, meaning success.
            info.setErrorType(content.optInt("errorType", 0));
            for (Iterator<String> keys = param.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value is stored in string form, so a number arrives as text such as "1".
                info.setParams(key, param.optString(key));
            }
            // Runs after the generic params are filled in, so subclass parsing can also rely on
            // getParams.
            if (info instanceof BaseCmd) {
                ((BaseCmd) info).parseTopicParam(param);
            }
            return info;
        } catch (JSONException | ReflectiveOperationException e) {
            // JSON and reflection failures surface as IOException, like stream errors, so the
            // reader treats them the same way.
            throw new IOException("Bad CTP content: " + e.getMessage(), e);
        }
    }
}
