/*
 * Carries the result of a metadata text extraction: a flag for whether details were loaded, a list
 * of form entries, a list of base-data entries and extra information holding a form-name mapping.
 * Form and Entity have the same seven fields, so code that fills or reads them can treat both
 * alike. The class only stores values. Every getter returns the very object last passed to its
 * setter, so changes to a returned list or map show in the DTO.
 */
package kd.bos.tlmgt.business.frm.processor.dto;

import java.util.List;
import java.util.Map;

/**
 * 元数据提取反参
 */
public class MdExtractRespDTO {

    /**
     * 是否提取详情
     * true：是 false：否
     */
    private boolean loadDetails;

    /**
     * 单据集合
     */
    private List<Form> form;

    /**
     * 基础资料集合
     */
    private List<Entity> entity;

    /**
     * 附加信息
     */
    private ExtInfo extInfo;

    /**
     * Because the field is a primitive, it stays false until setLoadDetails is called, so a
     * response built without it reads as no details.
     */
    public boolean isLoadDetails() {
        return loadDetails;
    }

    public void setLoadDetails(boolean loadDetails) {
        this.loadDetails = loadDetails;
    }

    /**
     * Returns null until setForm is called, because no empty list is created by default; callers
     * must check before iterating.
     */
    public List<Form> getForm() {
        return form;
    }

    public void setForm(List<Form> form) {
        this.form = form;
    }

    /**
     * Like getForm, this returns null until a list is set.
     */
    public List<Entity> getEntity() {
        return entity;
    }

    public void setEntity(List<Entity> entity) {
        this.entity = entity;
    }

    public ExtInfo getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(ExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * One extracted property of a form; value and langsrcnum are both keyed by language code.
     */
    public static class Form{

        /**
         * 数据编号
         */
        private String srcnum;

        /**
         * 类型
         */
        private String itemtype;

        /**
         * 数据主键
         */
        private String srcitemkey;

        /**
         * 单据编码@属性key
         */
        private String id;

        /**
         * 语言编码-文本值
         */
        private Map<String,String> value;

        /**
         * 属性名称
         */
        private String propname;

        /**
         * 语言编码-资源编码
         */
        private Map<String, String> langsrcnum;

        public String getSrcnum() {
            return srcnum;
        }

        public void setSrcnum(String srcnum) {
            this.srcnum = srcnum;
        }

        public String getItemtype() {
            return itemtype;
        }

        public void setItemtype(String itemtype) {
            this.itemtype = itemtype;
        }

        public String getSrcitemkey() {
            return srcitemkey;
        }

        public void setSrcitemkey(String srcitemkey) {
            this.srcitemkey = srcitemkey;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns the stored map itself, so adding or removing a language in the returned map
         * changes this entry.
         */
        public Map<String, String> getValue() {
            return value;
        }

        public void setValue(Map<String, String> value) {
            this.value = value;
        }

        public String getPropname() {
            return propname;
        }

        public void setPropname(String propname) {
            this.propname = propname;
        }

        public Map<String, String> getLangsrcnum() {
            return langsrcnum;
        }

        public void setLangsrcnum(Map<String, String> langsrcnum) {
            this.langsrcnum = langsrcnum;
        }
    }

    /**
     * Has the same fields and accessors as Form, kept as a separate type for the entries of the
     * entity list.
     */
    public static class Entity{
        /**
         * 数据编号
         */
        private String srcnum;

        /**
         * 类型
         */
        private String itemtype;

        /**
         * 数据主键
         */
        private String srcitemkey;

        /**
         * 单据编码@属性key
         */
        private String id;

        /**
         * 语言编码-文本值
         */
        private Map<String,String> value;

        /**
         * 属性名称
         */
        private String propname;

        /**
         * 语言编码-资源编码
         */
        private Map<String, String> langsrcnum;

        public String getSrcnum() {
            return srcnum;
        }

        public void setSrcnum(String srcnum) {
            this.srcnum = srcnum;
        }

        public String getItemtype() {
            return itemtype;
        }

        public void setItemtype(String itemtype) {
            this.itemtype = itemtype;
        }

        public String getSrcitemkey() {
            return srcitemkey;
        }

        public void setSrcitemkey(String srcitemkey) {
            this.srcitemkey = srcitemkey;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Map<String, String> getValue() {
            return value;
        }

        public void setValue(Map<String, String> value) {
            this.value = value;
        }

        public String getPropname() {
            return propname;
        }

        public void setPropname(String propname) {
            this.propname = propname;
        }

        public Map<String, String> getLangsrcnum() {
            return langsrcnum;
        }

        public void setLangsrcnum(Map<String, String> langsrcnum) {
            this.langsrcnum = langsrcnum;
        }
    }

    /**
     * 附属信息
     */
    public static class ExtInfo {
        /**
         * 提取到的单据名称映射关系集合
         */
        private Map<String,Map<String,String>> formNameMapping;

        /**
         * Returns the nested map as stored, or null if it was never set; each outer key selects an
         * inner map of strings.
         */
        public Map<String, Map<String, String>> getFormNameMapping() {
            return formNameMapping;
        }

        public void setFormNameMapping(Map<String, Map<String, String>> formNameMapping) {
            this.formNameMapping = formNameMapping;
        }
    }
}
