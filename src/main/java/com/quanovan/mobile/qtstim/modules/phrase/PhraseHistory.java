/*
 * Keeps a newest-first list of sent texts, capped at maxCount, and reports how often a text has
 * been sent. The list is stored as a JSON string array under the class name in the qts_im
 * StorageManager store; load reads it back and backup writes it, so counts carry over between
 * uses.
 */
package com.quanovan.mobile.qtstim.modules.phrase;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanovan.qstorage.StorageManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 聊天短语
 */

public class PhraseHistory {

    private static String STORAGE_KEY = PhraseHistory.class.getName();

    private int maxCount = 100;

    // 文本字符小于5个字不记录
    private static final int MIN_LENGTH = 5;

    /**
     * Newest entry first; duplicates are kept on purpose, since counting them gives the repeat
     * number.
     */
    private LinkedList<String> phrases = new LinkedList<>();

    /**
     * 添加短语序列
     * @param text
     * @return 当前短语已经发了几次
     */
    public int add(String text){
        // Example: with a text stored twice, add returns 3 and puts a third copy at the front; if
        // the list already holds maxCount items the oldest is dropped first. Empty or shorter than
        // five characters: returns 1 and stores nothing.
        int count = 1;
        if (!TextUtils.isEmpty(text) && text.length() >= MIN_LENGTH) {
            for (String phrase : phrases) {
                if (text.equals(phrase)) {
                    count++;
                }
            }

            if (phrases.size() >= maxCount) {
                phrases.removeLast();
            }
            phrases.addFirst(text);
        }
        return count;
    }


    /**
     * A lower value does not trim the list at once; each add removes only one item.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void load(Context context) {
        StorageManager storage = StorageManager.getInstance(context, "qts_im", 2);
        String value = storage.getString(STORAGE_KEY, "");
        if (!TextUtils.isEmpty(value)) {
            Gson gson = new Gson();
            List<String> storedPhrases = gson.fromJson(value, new TypeToken<ArrayList<String>>() {
            }.getType());
            // Appends to whatever is already in memory and is not capped by maxCount.
            phrases.addAll(storedPhrases);
        }
    }

    public void backup(Context context) {
        if (context != null) {
            Gson gson = new Gson();
            String json = gson.toJson(phrases);
            StorageManager storage = StorageManager.getInstance(context, "qts_im", 2);
            storage.setString(STORAGE_KEY, json);
        }
    }
}
