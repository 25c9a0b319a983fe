/*
 * Drives Word over COM through JACOB to open a document, replace every occurrence of each map key
 * with its value, save it in place and quit Word.
 */
package com.braleria.model.Util;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.util.Iterator;
import java.util.Map;

/**
 * 通过Word(COM)替换文档中的占位符并保存
 */
public class WordExport {

    /**
     * 打开文档,把每个键(如"@0@")全部替换为它的值,再保存
     */
    public void saveDoc(String fileName, Map datas) {
        // Sets up this thread for COM as a single-threaded apartment. It is paired with
        // ComThread.Release in the finally block.
        ComThread.InitSTA();
        ActiveXComponent ax = new ActiveXComponent("Word.Application");
        try {
            ax.setProperty("Visible", new Variant(false));
            Dispatch docs = ax.getProperty("Documents").toDispatch();
            // Opens the document with ConfirmConversions and ReadOnly set to false, so it can be
            // saved back in place.
            Dispatch doc = Dispatch.invoke(docs, "Open", Dispatch.Method,
                    new Object[] {fileName, new Variant(false), new Variant(false)},
                    new int[1]).toDispatch();
            // A single Find object on the whole document content is reused for every key.
            Dispatch find = Dispatch.call(Dispatch.get(doc, "Content").toDispatch(), "Find").toDispatch();
            // Each key is matched case-sensitively and replaced everywhere. A null value is
            // written as the text "null" through String.valueOf.
            for (Iterator it = datas.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                // Execute(FindText,MatchCase,MatchWholeWord,MatchWildcards,MatchSoundsLike,
                // MatchAllWordForms,Forward,Wrap,Format,ReplaceWith,Replace): 1 wdFindContinue, 2 wdReplaceAll
                Dispatch.invoke(find, "Execute", Dispatch.Method, new Object[] {
                        entry.getKey(), new Variant(true), new Variant(false), new Variant(false),
                        new Variant(false), new Variant(false), new Variant(true), new Variant(1),
                        new Variant(false), String.valueOf(entry.getValue()), new Variant(2)}, new int[1]);
            }
            Dispatch.call(doc, "Save");
            // The document is closed without saving again, because Save has just been called.
            Dispatch.call(doc, "Close", new Variant(false));
        } catch (Exception e) {
            Log.error("saveDoc", e);
            // The failure is logged and then rethrown unchecked, and the finally block still quits
            // Word.
            throw new RuntimeException(e);
        } finally {
            ax.invoke("Quit", new Variant[] {});
            ComThread.Release();
        }
    }
}
