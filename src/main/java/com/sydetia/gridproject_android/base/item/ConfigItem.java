/*
 * Holds one configuration record: a Uri given at construction, a path, an integer build value,
 * Android and iOS version strings, and two lists of function entries. FunctionsBean groups
 * FListBean items under one name and quanXian, while DefaultFunctionsBean entries form a flat list
 * with the same per-item fields. All members are plain getters and setters, so reading or changing
 * the configuration goes straight to the stored fields.
 */
package com.sydetia.gridproject_android.base.item;

import android.net.Uri;

import java.util.List;

/**
 * The only constructor takes a Uri, so code cannot build an instance without passing one, even if
 * that value is null; every other field is null or 0 until its setter runs.
 */
public class ConfigItem {
    private Uri uri;
    private String path;
    private int filebuild;
    private String appVersion_Android;
    private String appVersion_iOS;
    /**
     * functions and defaultFunctions stay null, not empty, until they are set, so callers that
     * iterate over them must check for null first.
     */
    private List<FunctionsBean> functions;
    private List<DefaultFunctionsBean> defaultFunctions;

    public ConfigItem(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * filebuild is an int kept apart from the two version strings; nothing here compares or
     * derives one from the other.
     */
    public int getFilebuild() {
        return filebuild;
    }

    public void setFilebuild(int filebuild) {
        this.filebuild = filebuild;
    }

    public String getAppVersion_Android() {
        return appVersion_Android;
    }

    public void setAppVersion_Android(String appVersion_Android) {
        this.appVersion_Android = appVersion_Android;
    }

    public String getAppVersion_iOS() {
        return appVersion_iOS;
    }

    public void setAppVersion_iOS(String appVersion_iOS) {
        this.appVersion_iOS = appVersion_iOS;
    }

    public List<FunctionsBean> getFunctions() {
        // Returns the stored list itself, so adding or removing through it changes this object;
        // the same holds for getDefaultFunctions and getFList.
        return functions;
    }

    public void setFunctions(List<FunctionsBean> functions) {
        this.functions = functions;
    }

    public List<DefaultFunctionsBean> getDefaultFunctions() {
        return defaultFunctions;
    }

    public void setDefaultFunctions(List<DefaultFunctionsBean> defaultFunctions) {
        this.defaultFunctions = defaultFunctions;
    }

    /**
     * Each FunctionsBean nests a list of FListBean items under one name and one quanXian. No code
     * here combines the group quanXian with the quanXian of each item.
     */
    public static class FunctionsBean {
        private String name;
        private int quanXian;
        private List<FListBean> fList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getQuanXian() {
            return quanXian;
        }

        public void setQuanXian(int quanXian) {
            this.quanXian = quanXian;
        }

        public List<FListBean> getFList() {
            return fList;
        }

        public void setFList(List<FListBean> fList) {
            this.fList = fList;
        }

        /**
         * FListBean and DefaultFunctionsBean declare the same nine fields but share no supertype.
         * Code handling both must treat them separately, and a field added to one is not present
         * in the other.
         */
        public static class FListBean {
            private int action;
            /**
             * enable is an int rather than a boolean, so any value is accepted; no meaning for
             * specific values is defined here.
             */
            private int enable;
            private int quanXian;
            /**
             * The Android and iOS source strings sit side by side, and nothing here picks between
             * them by platform.
             */
            private String source_Android;
            private String source_iOS;
            /**
             * image_l and image_s are independent strings, with no check that either one is set.
             */
            private String image_l;
            private String identifier;
            private String image_s;
            private String name;

            public int getAction() {
                return action;
            }

            public void setAction(int action) {
                this.action = action;
            }

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            public int getQuanXian() {
                return quanXian;
            }

            public void setQuanXian(int quanXian) {
                this.quanXian = quanXian;
            }

            public String getSource_Android() {
                return source_Android;
            }

            public void setSource_Android(String source_Android) {
                this.source_Android = source_Android;
            }

            public String getSource_iOS() {
                return source_iOS;
            }

            public void setSource_iOS(String source_iOS) {
                this.source_iOS = source_iOS;
            }

            public String getImage_l() {
                return image_l;
            }

            public void setImage_l(String image_l) {
                this.image_l = image_l;
            }

            public String getIdentifier() {
                return identifier;
            }

            public void setIdentifier(String identifier) {
                this.identifier = identifier;
            }

            public String getImage_s() {
                return image_s;
            }

            public void setImage_s(String image_s) {
                this.image_s = image_s;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    /**
     * DefaultFunctionsBean is a sibling of FunctionsBean, not nested in it, so default entries
     * carry no group name or group quanXian.
     */
    public static class DefaultFunctionsBean {
        private int action;
        private int quanXian;
        private int enable;
        private String name;
        private String identifier;
        private String image_l;
        private String image_s;
        private String source_Android;
        private String source_iOS;

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public int getQuanXian() {
            return quanXian;
        }

        public void setQuanXian(int quanXian) {
            this.quanXian = quanXian;
        }

        public String getSource_Android() {
            return source_Android;
        }

        public void setSource_Android(String source_Android) {
            this.source_Android = source_Android;
        }

        public String getSource_iOS() {
            return source_iOS;
        }

        public void setSource_iOS(String source_iOS) {
            this.source_iOS = source_iOS;
        }

        public String getImage_l() {
            return image_l;
        }

        public void setImage_l(String image_l) {
            this.image_l = image_l;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getImage_s() {
            return image_s;
        }

        public void setImage_s(String image_s) {
            this.image_s = image_s;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
