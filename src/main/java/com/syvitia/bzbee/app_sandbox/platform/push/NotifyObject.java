/*
 * A Serializable description of one scheduled notification, carried through intent extras as a
 * string. toByte applies Java serialization, and to wraps those bytes in an ISO-8859-1 string,
 * which maps each byte to exactly one char. from reverses both steps, so from(to(x)) gives a copy
 * with the same field values.
 */
package com.syvitia.bzbee.app_sandbox.platform.push;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 期限的通知数据
 *
 */
public class NotifyObject implements Serializable {

    public Integer m_type;     // 唯一id
    public Long m_firstTime;   // 通过定时器触发, 若 m_times.lensth <= 0 则以 firstTime 作为触发
    public List<Long> m_times;   // 通过定时器触发, 若 > 0 则以 times[] 作为触发
    public String m_title;
    public String m_subText;
    public String m_content;
    /**
     * Drawable resource id used as the small icon.
     */
    public int m_icon;
    public String m_param;
    /**
     * Activity opened on tap; Class objects are serializable, so it survives the round trip.
     */
    public Class<? extends Activity> m_activityClass;

    public NotifyObject() {
        // m_times starts empty, so notifyByAlarm uses m_firstTime until times are added.
        m_times = new ArrayList<Long>();
    }

    /**
     * 字节流
     * @param obj
     * @return
     * @throws IOException
     */
    public static byte[] toByte(NotifyObject obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        // Closing the object stream flushes its buffer; reading bos before this could miss data.
        oos.close();
        byte[] bytes = bos.toByteArray();
        bos.close();
        return bytes;
    }

    /**
     * 字节流转换NotifyObject
     * @param notifyStr
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static NotifyObject from(String notifyStr) throws  IOException, ClassNotFoundException{
        // ISO-8859-1 turns each char back into its original byte, which to() relies on.
        ByteArrayInputStream bis = new ByteArrayInputStream(notifyStr.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bis);
        NotifyObject obj = (NotifyObject)ois.readObject();
        ois.close();
        bis.close();
        return obj;
    }

    /**
     *字节流转换Sting
     * @param obj
     * @return
     * @throws IOException
     */
    public static String to(NotifyObject obj) throws IOException {
        byte[] bytes = toByte(obj);
        return new String(bytes, "ISO-8859-1");
    }
}
