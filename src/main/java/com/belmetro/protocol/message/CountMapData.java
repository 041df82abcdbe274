package com.belmetro.protocol.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 字典值数据消息 (CountMap)
 * <br>- 可用于设备和控制器之间传递数据, 数据组织完成为字典内容, 即 (字符串, 数值) 键值对
 */
public class CountMapData implements Payload {
    /**
     * 总额
     */
    private double amount = 0;
    /**
     * <b>有序</b>字典对象.
     */
    private HashMap<String, Integer> counts = new LinkedHashMap<>();

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * 设置计数字典值.
     * @param k key 值
     * @param v value 值
     */
    public void putCount(String k, int v) {
        // A repeated key overwrites its value but keeps its first position in the LinkedHashMap
        // order.
        counts.put(k, v);
    }

    /**
     *  键值对, 即 key 字符串组合
     * @return key 字符串数组
     */
    public ArrayList<String> getKeys(){
        // Keys come back in first-insertion order because counts is a LinkedHashMap.
        ArrayList<String> result = new ArrayList<>();

        for (String key: counts.keySet()){
            result.add(key);
        }

        return result;
    }

    /**
     * 获取指定的 key 对应的 value
     * @param key 键值
     * @return 对应的值, 如果不存在返回 -1
     */
    public int countOf(String key) {
        // A stored value of -1 cannot be told apart from a missing key.
        if(counts.containsKey(key) ) {
            return counts.get(key);
        }

        return -1;
    }

    /**
     * 重置
     */
    public void reset(){
        counts.clear();
        amount = 0;
    }
}
