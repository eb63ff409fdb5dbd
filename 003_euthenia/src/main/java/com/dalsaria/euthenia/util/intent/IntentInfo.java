package com.dalsaria.euthenia.util.intent;

import java.io.Serializable;
import java.util.List;

/**
 * How to start the app an ad jumps to, as the real-time ad reply's "jumpurl" object describes it.
 */
public class IntentInfo implements Serializable {

    /**
     * Combined with FLAG_ACTIVITY_NEW_TASK when launching; null adds none.
     */
    private Integer flags;
    private Integer intentType;
    /**
     * Set as the explicit intent's package, or used to find the launcher activity when there is no
     * action or component.
     */
    private String packageName;
    private Integer startType;
    private IntentAction action;
    /**
     * Become the intent's extras, typed by each extra's vType.
     */
    private List<IntentExtra> args;
    /**
     * Each one is added to the intent; null adds none.
     */
    private String[] categories;

    public Integer getFlags() {
        return flags;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public void setIntentType(Integer intentType) {
        this.intentType = intentType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStartType(Integer startType) {
        this.startType = startType;
    }

    public IntentAction getAction() {
        return action;
    }

    public void setAction(IntentAction action) {
        this.action = action;
    }

    public List<IntentExtra> getArgs() {
        return args;
    }

    public void setArgs(List<IntentExtra> args) {
        this.args = args;
    }

    public String[] getCategories() {
        return categories;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    /**
     * The intent's action string, data uri and component.
     */
    public static class IntentAction implements Serializable {

        /**
         * Together with componentString, decides whether an explicit intent is built.
         */
        private String actionString;
        private String actionUri;
        /**
         * Read with ComponentName.unflattenFromString, in the "package/class" form.
         */
        private String componentString;

        public String getActionString() {
            return actionString;
        }

        public String getActionUri() {
            return actionUri;
        }

        public String getComponentString() {
            return componentString;
        }

        public void setActionString(String actionString) {
            this.actionString = actionString;
        }

        public void setActionUri(String actionUri) {
            this.actionUri = actionUri;
        }

        public void setComponentString(String componentString) {
            this.componentString = componentString;
        }
    }

    /**
     * One intent extra: key, value and value type, or a nested bundle of extras.
     */
    public static class IntentExtra implements Serializable {

        private String key;
        private String value;
        /**
         * Matched case-insensitively; null or an unknown type stores the value as a string.
         */
        private String vType;
        /**
         * Read only when vType is "bundle".
         */
        private List<IntentExtra> bundleValues;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public String getVType() {
            return vType;
        }

        public List<IntentExtra> getBundleValues() {
            return bundleValues;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setVType(String vType) {
            this.vType = vType;
        }

        public void setBundleValues(List<IntentExtra> bundleValues) {
            this.bundleValues = bundleValues;
        }
    }
}
