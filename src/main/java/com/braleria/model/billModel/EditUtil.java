/*
 * Static helpers that evaluate per-field expressions for an edit form and move the results between
 * EditField objects and a Properties context. Each evaluating method follows the same path. It
 * substitutes context values into a field's expression with Env.getExpress, queues the result as
 * an EnvItem in an EnvRun bound to the connection name, and calls runValue once for the whole
 * batch. It then reads each item back onto its field, and most methods also write the value into
 * the context. The context is shared state: values written by one pass feed the substitutions of
 * the next, so the order of passes matters.
 */
package com.braleria.model.billModel;

import com.braleria.model.Util.Env;
import com.braleria.model.Util.EnvItem;
import com.braleria.model.Util.EnvRun;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.EditType;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>Title:通用的一些功能处理类 </p>
 * <p>Description:只是一些类方法的封装，用于处理通用的数据方法 </p>
 *
 */

public class EditUtil {
    public EditUtil() {
    }

    /**
     * Replaces every occurrence of old in str with newValue. An empty old returns str unchanged,
     * and newValue must be non-null because indexOf is called on it. After each replacement the
     * search restarts at 0, so matches formed across a join are replaced too: "aabb" with old "ab"
     * and new "" becomes "ab" and then "".
     */
    public static String ReplaceAll(String str, String old, String newValue) {
        int from = 0;
        // If the replacement contains old, restarting at 0 would find the inserted text again and
        // loop forever, so in that case the search resumes after the inserted text instead.
        boolean selfContained = newValue.indexOf(old) > -1;
        while (old.length() > 0 && str.indexOf(old, from) > -1) {
            int intNum = str.indexOf(old, from);
            String before = str.substring(0, intNum);
            String after = str.substring(intNum + old.length());
            str = new StringBuffer(before).append(newValue).append(after).
                  toString();
            from = selfContained ? intNum + newValue.length() : 0;
        }
        return str;
    }

    /**
     * Writes each field's current value into the context under the field name, passing the display
     * type so Env.putValue can store it in a type-appropriate form.
     */
    public static void fillValueToCtx(Vector fields, Properties m_ctx) {
        int count = fields.size();
        for (int i = 0; i < count; i++) {
            EditField baseField = (EditField) fields.get(i);
            String strKey = baseField.getName();
            Object objValue = baseField.getValue();
            Env.putValue(m_ctx, strKey, objValue, baseField.getDisplayType());
        }

    }
    public static void fillValueToCtx2(Vector fields, Properties m_ctx) {
        int count = fields.size();
        for (int i = 0; i < count; i++) {
            EditField baseField = (EditField) fields.get(i);
            String strKey = baseField.getName();
            Object objValue = baseField.getValue();
            // Same as fillValueToCtx, except that every date-type field contributes the current
            // date and time rather than its own value.
            if(EditType.isDateType(baseField.getDisplayType()))objValue=new Date();
            Env.putValue(m_ctx, strKey, objValue, baseField.getDisplayType());
        }

    }

    /**
     * 用于计算缺省值用
     *
     * @param field EditField
     * @param tempValue String
     */
    private static void setDefaultValue(EditField field, String tempValue) {

        Object value = null;
        if (EditType.isNumericType(field.getDisplayType())) { //确保字段的缺省值都是数字
            try {

                // Numeric fields start from zero, as a Double, or as an Integer for the Integer
                // display type, so an unparsable result still leaves a numeric default.
                value = new Double(0);
                //显示类型21的缺省值取整数
                if (field.getDisplayType() == EditType.Integer) {
                    value = new Integer(0);
                }

                if (null != tempValue && tempValue.trim().length() > 0) {
                    try {
                        value = new Double(tempValue);
                        if (field.getDisplayType() == EditType.Integer) {
                            // Integer fields truncate a decimal result, so "3.7" becomes Integer
                            // 3. Any parse failure is swallowed by the inner catch and the zero
                            // set above is kept.
                            value = new Integer(( (new Double(tempValue)).intValue()));
                        }

                    }
                    catch (Exception ex) {

                    }
                }
            }
            catch (Exception ex) {
                Log.error("getDefaultValue", ex);
            }
        }
        else if (EditType.isDateType(field.getDisplayType())) { //确保字段的缺省值日期时间
            value = null;
            try {
                // A blank text or the literal text "null" leaves a date default of null. Otherwise
                // the text is parsed with the field's format.
                if (null != tempValue && tempValue.trim().length() > 0 &&
                    !tempValue.equalsIgnoreCase("null")) {
                    java.sql.Timestamp vmin = SystemEnv.getDate(tempValue,
                        field.getFormat());
                    long time = vmin.getTime();
                    // The parsed Timestamp's milliseconds are copied into a plain java.util.Date,
                    // so date defaults are stored as Date, not Timestamp.
                    value = new Date();
                    ( (Date) value).setTime(time);
                }

            }
            catch (Exception ex) {
                Log.error("getDefaultValue", ex);
            }
            //显示类型32不设缺省值
            if (EditType.Time == field.getDisplayType()) {
                value = null;
            }
        }
        else if (EditType.isBoolean(field.getDisplayType())) { //布尔型缺省为真，只有N为假
            value = Boolean.TRUE;
            // Only a trimmed "N", in any case, gives false. Empty or null text keeps the default
            // of true.
            if (tempValue != null&&tempValue.trim().length()>0&&tempValue.trim().equalsIgnoreCase("N")) {
                value = Boolean.FALSE;
            }
        }
        else {
            // Any other display type keeps the evaluated text unchanged, which may be null.
            value = tempValue;
        }
        // The result goes only to the field's default object. Callers copy it into the context or
        // into the field value themselves.
        field.setDefaultObj(value);
    }
    /**
     * 用于填写框初始化数据后，设置缺省值
     * @param fields Vector
     * @param ctx Properties
     * @param connName String
     */
    public static void setInitDefaultValue(Vector fields, Properties ctx, String connName) {
        int count = fields.size();
        //-------------先计算数据的缺省值--------------------
        EnvRun EnvItems = new EnvRun(connName);
        for (int i = 0; i < count; i++) {
            EditField field = (EditField) fields.get(i);
            // The default expression must be non-null, since it is trimmed before the blank check.
            String recString = field.getDefault().trim();
            if (recString.trim().length() > 0) {
                EnvItem Item = new EnvItem(field, false);
                Item.setName(field.getName());
                boolean HasDyFlag = false;
                // A default wrapped in single '#' marks, such as "#abc#", is unwrapped and flagged
                // as dynamic. A "##...##" wrapper is left as is here, and its marks are stripped
                // later by replaceAll.
                if (recString.startsWith("#") && recString.endsWith("#") &&
                    !(recString.startsWith("##") && recString.endsWith("##"))) {
                    HasDyFlag = true;
                    recString = recString.substring(1, recString.length() - 1);
                }
                String temp = Env.getExpress(recString, ctx, field.getVisit());
                // Non-dynamic string and boolean defaults are quoted so they evaluate as literals:
                // abc becomes 'abc'. Text that already holds a quote, or that came from a #...#
                // wrapper, is evaluated as an expression instead.
                if ( (EditType.isString(field.getDisplayType()) ||
                      EditType.isBoolean(field.getDisplayType())) &&
                    temp.indexOf("'") == -1 && HasDyFlag == false) {
                    temp = new StringBuffer("'").append(temp).append("'").
                           toString();
                }
                temp = temp.replaceAll("#", "");
                if (temp.trim().length() > 0) {
                    Item.setExpress(temp);
                    EnvItems.addField(Item);
                }
            }
        }
        // All queued defaults are evaluated in one batch. Only items whose value is non-null are
        // converted and written to the context, so a null result leaves both the field's default
        // and the context untouched.
        EnvItems.runValue();
        int runCount = EnvItems.getSize();
        for (int i = 0; i < runCount; i++) {
            EnvItem item = EnvItems.getField(i);
            EditField field = (EditField) item.getMyObject();
            if (null != item.getValue()) {
                String tempValue = item.getValue().toString();
                setDefaultValue(field, tempValue);
                String strKey = field.getName();
                Object objValue = field.getDefaultObj();
                Env.putValue(ctx, strKey, objValue, field.getDisplayType());
            }
        }

        //-------------再用已放入环境的缺省值重新计算一次--------------------
        EnvItems = new EnvRun(connName);
        // The second pass repeats the same steps against a context that now holds the first pass's
        // results. A default that refers to another field's default therefore gets a value even
        // when that field comes later in the list.
        for (int i = 0; i < count; i++) {
            EditField field = (EditField) fields.get(i);
            String recString = field.getDefault().trim();
            if (recString.trim().length() > 0) {
                EnvItem Item = new EnvItem(field, false);
                Item.setName(field.getName());
                boolean HasDyFlag = false;
                if (recString.startsWith("#") && recString.endsWith("#") &&
                    !(recString.startsWith("##") && recString.endsWith("##"))) {
                    HasDyFlag = true;
                    recString = recString.substring(1, recString.length() - 1);
                }

                String temp = Env.getExpress(recString, ctx, field.getVisit());
                if ( (EditType.isString(field.getDisplayType()) ||
                      EditType.isBoolean(field.getDisplayType())) &&
                    temp.indexOf("'") == -1 && HasDyFlag == false) {
                    temp = new StringBuffer("'").append(temp).append("'").
                           toString();
                }
                temp = temp.replaceAll("#", "");
                if (temp.trim().length() > 0) {
                    Item.setExpress(temp);
                    EnvItems.addField(Item);
                }
            }
        }
        EnvItems.runValue();
        runCount = EnvItems.getSize();
        for (int i = 0; i < runCount; i++) {
            EnvItem item = EnvItems.getField(i);
            EditField field = (EditField) item.getMyObject();
            if (null != item.getValue()) {
                String tempValue = item.getValue().toString();
                setDefaultValue(field, tempValue);
                String strKey = field.getName();
                Object objValue = field.getDefaultObj();
                Env.putValue(ctx, strKey, objValue, field.getDisplayType());
            }
        }
        EnvItems = null;

    }

    /**
     * Evaluates every field's max expression in one batch and then every min expression in a
     * second batch, storing the results as text. Fields with no expression or no result keep their
     * previous limits, and nothing is written to the context.
     */
    public static void setMaxMinValue(Vector fields, Properties m_ctx,
                                      String connName) {
        int count = fields.size();
        EnvRun EnvItems = new EnvRun(connName);
        for (int i = 0; i < count; i++) {
            EditField fieldItem = (EditField) fields.get(i);
            String recString = fieldItem.getMaxExpress();
            if (recString.trim().length() > 0) {
                EnvItem Item = new EnvItem(fieldItem, false);
                Item.setName(fieldItem.getName());
                String temp = Env.getExpress(recString, m_ctx,
                                             fieldItem.getVisit());
                if (temp.trim().length() > 0) {
                    Item.setExpress(temp);
                    EnvItems.addField(Item);
                }
            }
        }
        EnvItems.runValue();
        int runCount = EnvItems.getSize();
        for (int i = 0; i < runCount; i++) {
            EnvItem item = EnvItems.getField(i);
            EditField field = (EditField) item.getMyObject();
            if (null != item.getValue()) {
                String tempValue = item.getValue().toString();
                // A result wrapped in '@' marks is turned into a blank, so the non-blank check
                // below skips it and the existing limit stays.
                if (tempValue.startsWith("@") && tempValue.endsWith("@")) {
                    tempValue = " ";
                }
                if (tempValue.trim().length() > 0) {
                    field.setMaxValue(tempValue);
                }
            }
        }
        // The min batch uses a fresh EnvRun, so max items are not evaluated again.
        EnvItems = new EnvRun(connName);
        for (int i = 0; i < count; i++) {
            EditField fieldItem = (EditField) fields.get(i);
            String recString = fieldItem.getMinExpress();
            if (recString.trim().length() > 0) {
                EnvItem Item = new EnvItem(fieldItem, false);
                Item.setName(fieldItem.getName());
                String temp = Env.getExpress(recString, m_ctx,
                                             fieldItem.getVisit());
                if (temp.trim().length() > 0) {
                    Item.setExpress(temp);
                    EnvItems.addField(Item);
                }
            }
        }
        EnvItems.runValue();
        runCount = EnvItems.getSize();
        for (int i = 0; i < runCount; i++) {
            EnvItem item = EnvItems.getField(i);
            EditField field = (EditField) item.getMyObject();
            if (null != item.getValue()) {
                String tempValue = item.getValue().toString();
                if (tempValue.startsWith("@") && tempValue.endsWith("@")) {
                    tempValue = " ";
                }
                if (tempValue.trim().length() > 0) {
                    field.setMinValue(tempValue);
                }
            }
        }
        EnvItems = null;
    }

    /**
     * EditItem的数据缺省值设置
     * @param fields       Vector
     * @param ctx          Properties
     * @param connName     String
     */
    public static void setNewDefaultValue(Vector fields, Properties ctx,
                                          String connName) {
        int count = fields.size();

        for (int i = 0; i < count; i++) {
            EditField field = (EditField) fields.get(i);
            // Only fields without a link, and that either do not auto-repeat or are keys, are
            // reset. Their value and old value become the default object and the checked flag is
            // cleared. Other fields keep their current values.
            if (!field.isHaveLnk() &&
                (!field.isAutoRepeat() || field.isKey())) //无链接字段，且不自动重复或为主键
            {
                field.setValue(field.getDefaultObj());
                field.setOldValue(field.getDefaultObj());
                field.setChecked(false);
            }
        }
        // The context is refreshed with all field values before the enable and visible logic runs,
        // so that logic sees the reset values.
        fillValueToCtx(fields, ctx);
        //下面根据表达式，设置字段的可见和可开关性

        setVisibleEnable(fields, ctx, connName);

    }


    /**
     * Recomputes defaults for the fields tied to baseField: those sharing its positive
     * lngRefGroup, plus fields with the same key ID. With a group of 0 or less, only the
     * same-key-ID fields qualify. Only the context and the default objects change; field values
     * are not set.
     */
    public static void setNullDefaultValue(EditField baseField,
                                           FormModel formModel,
                                           Properties m_ctx) {
        int count = formModel.getFieldCount();
        int lngRefGroup = baseField.getlngRefGroup();
        Vector fields = new Vector(2);
        for (int i = 0; i < count; i++) {
            EditField field = formModel.getField2(i);
            if ( (lngRefGroup == field.getlngRefGroup() &&
                  lngRefGroup > 0) ||
                field.getKeyID() == baseField.getKeyID()) {
                // A field with baseField's own key ID is left out when it is a ref-edit field.
                // Other members of the group are always included.
                if ( (field.getKeyID() != baseField.getKeyID()) ||
                    !field.isRefEdit()) {
                    fields.add(field);
                }
            }

        }

		  //设置缺省值
        setInitDefaultValue(fields, m_ctx, formModel.getConnName());
    }

    /**
     * Evaluates each field's value expression in one batch and logs the raw and substituted text
     * at level 3. Each non-null result is converted through setDefaultValue, which overwrites the
     * field's default object, and is then written to the context.
     */
    public static void setValueExpress(Vector fields, Properties ctx,
                                       String connName) {
        int count = fields.size();
        EnvRun EnvItems = new EnvRun(connName);
        for (int i = 0; i < count; i++) {
            EditField field = (EditField) fields.get(i);
            String recString = field.getValueExpress().trim();
            if (recString.trim().length() > 0) {
                EnvItem Item = new EnvItem(field, false);
                Item.setName(field.getName());
                String temp = Env.getExpress(recString, ctx, field.getVisit());
                if (temp.trim().length() > 0) {
                    Item.setExpress(temp);
                    String Message = new StringBuffer("【").append(field.
                            getName()).
                                     append("】").append("====ValueExpress==").
                                     append("【").append(recString).append(
                            "】").append("==").append("【").append(temp).
                                     append("】").toString();
                    Log.outPrint(Message, 3);
                    EnvItems.addField(Item);
                }
            }
        }
        EnvItems.runValue();
        int runCount = EnvItems.getSize();
        for (int i = 0; i < runCount; i++) {
            EnvItem item = EnvItems.getField(i);
            EditField field = (EditField) item.getMyObject();
            if (null != item.getValue()) {
                String tempValue = item.getValue().toString();
                setDefaultValue(field, tempValue);
                String strKey = field.getName();
                Object objValue = field.getDefaultObj();
                Env.putValue(ctx, strKey, objValue, field.getDisplayType());
            }
        }
        EnvItems = null;
    }

    /**
     * Evaluates enable logic and then visibility logic as two separate batches. Each result is
     * read as a boolean onto the field. Fields whose logic is blank, or substitutes to blank, keep
     * their current enable and visible settings.
     */
    private static void setVisibleEnable(Vector fields, Properties ctx,
                                         String connName) {

        int count = fields.size();
        EnvRun EnvItems = new EnvRun(connName);
        for (int i = 0; i < count; i++) {
            EditField field = (EditField) fields.get(i);
            String recString = field.getWholeEnableLogic();
            if (recString.trim().length() > 0) {
                EnvItem Item = new EnvItem(field, true);
                Item.setName(field.getName());
                String temp = Env.getExpress(recString, ctx, field.getVisit());
                if (temp.trim().length() > 0) {
                    String Message = new StringBuffer("【").append(field.
                            getName()).
                                     append("】").append("====EditLogic==").
                                     append("【").append(recString).append(
                            "】").append("==").append("【").append(temp).
                                     append("】").toString();
                    Log.outPrint(Message, 3);
                    Item.setExpress(temp);
                    EnvItems.addField(Item);
                }
            }
        }
        EnvItems.runValue();
        int runCount = EnvItems.getSize();
        for (int i = 0; i < runCount; i++) {
            EnvItem item = EnvItems.getField(i);
            EditField field = (EditField) item.getMyObject();
            boolean isEable = item.getBooleanValue();
            field.setEnable(isEable);
        }
        // The visibility batch gets its own EnvRun so enable items are not re-run and are not
        // mixed with visibility results.
        EnvItems = new EnvRun(connName);
        for (int i = 0; i < count; i++) {
            EditField field = (EditField) fields.get(i);
            String recString = field.getVisibleLogic();
            if (recString.trim().length() > 0) {
                EnvItem Item = new EnvItem(field, true);
                Item.setName(field.getName());
                String temp = Env.getExpress(recString, ctx, field.getVisit());
                if (temp.trim().length() > 0) {
                    Item.setExpress(temp);
                    EnvItems.addField(Item);
                }

            }
        }
        EnvItems.runValue();
        runCount = EnvItems.getSize();
        for (int i = 0; i < runCount; i++) {
            EnvItem item = EnvItems.getField(i);
            EditField field = (EditField) item.getMyObject();
            boolean isEable = item.getBooleanValue();
            field.setVisible(new Boolean(isEable));
        }
        EnvItems = null;
    }

}
