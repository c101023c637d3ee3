/*
 * Wraps a response with a result text, a numeric code and a nested DataBean describing one robot,
 * each with a getter and setter. Fields that the sample shows as null are typed Object, so readers
 * have to cast or convert them, while id, name and sn are Strings and status and onlinestatus are
 * ints. getData returns null when no data was set, so callers check it before reading any nested
 * field.
 */
package com.app.lynkbey.bean;

public class RobotInforResBean {

    /**
     * result : success
     * code : 200
     * data : {"id":"99741A1A-BEC8-404D-9D31-F3B7B08E727E","createby":null,"createdate":null,"updateby":null,"updatedate":null,"deletestatus":null,"deletereason":null,"status":1,"onlinestatus":2,"batchid":null,"thumbnailurl":null,"sn":"ROIDMITEST4","firmwareid":null,"manufactorid":null,"modelid":"b2772e86-e379-4fe3-8299-c75b051f52ac"}
     */

    private String result;
    /**
     * The sample pairs code 200 with result 'success'. The bean stores both as given and does not
     * check that they agree.
     */
    private int code;
    /**
     * Null until setData is called.
     */
    private DataBean data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so an instance can be created without an outer RobotInforResBean.
     */
    public static class DataBean {
        /**
         * id : 99741A1A-BEC8-404D-9D31-F3B7B08E727E
         * createby : null
         * createdate : null
         * updateby : null
         * updatedate : null
         * deletestatus : null
         * deletereason : null
         * status : 1
         * onlinestatus : 2
         * batchid : null
         * thumbnailurl : null
         * sn : ROIDMITEST4
         * firmwareid : null
         * manufactorid : null
         * modelid : b2772e86-e379-4fe3-8299-c75b051f52ac
         */

        private String id;
        /**
         * Typed Object, not String, so a stored value comes back with its runtime type and needs a
         * cast or conversion before it is used as text.
         */
        private Object createby;
        private Object createdate;
        private Object updateby;
        private Object updatedate;
        /**
         * An Object here, unlike the int deletestatus in ConfigRobotParasBean.
         */
        private Object deletestatus;
        private Object deletereason;
        /**
         * Ints default to 0, so a record without status or onlinestatus reads the same as one
         * carrying 0.
         */
        private int status;
        private int onlinestatus;
        /**
         * Present here though absent from the sample keys; null unless set.
         */
        private String name;
        private Object batchid;
        private Object thumbnailurl;
        private String sn;
        private Object firmwareid;
        private Object manufactorid;
        /**
         * An Object here, while BindRobotBean holds modelid as a String, so copying it across
         * needs a conversion.
         */
        private Object modelid;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Object getCreateby() {
            return createby;
        }

        public void setCreateby(Object createby) {
            this.createby = createby;
        }

        public Object getCreatedate() {
            return createdate;
        }

        public void setCreatedate(Object createdate) {
            this.createdate = createdate;
        }

        public Object getUpdateby() {
            return updateby;
        }

        public void setUpdateby(Object updateby) {
            this.updateby = updateby;
        }

        public Object getUpdatedate() {
            return updatedate;
        }

        public void setUpdatedate(Object updatedate) {
            this.updatedate = updatedate;
        }

        public Object getDeletestatus() {
            return deletestatus;
        }

        public void setDeletestatus(Object deletestatus) {
            this.deletestatus = deletestatus;
        }

        public Object getDeletereason() {
            return deletereason;
        }

        public void setDeletereason(Object deletereason) {
            this.deletereason = deletereason;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getOnlinestatus() {
            return onlinestatus;
        }

        public void setOnlinestatus(int onlinestatus) {
            this.onlinestatus = onlinestatus;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getBatchid() {
            return batchid;
        }

        public void setBatchid(Object batchid) {
            this.batchid = batchid;
        }

        public Object getThumbnailurl() {
            return thumbnailurl;
        }

        public void setThumbnailurl(Object thumbnailurl) {
            this.thumbnailurl = thumbnailurl;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public Object getFirmwareid() {
            return firmwareid;
        }

        public void setFirmwareid(Object firmwareid) {
            this.firmwareid = firmwareid;
        }

        public Object getManufactorid() {
            return manufactorid;
        }

        public void setManufactorid(Object manufactorid) {
            this.manufactorid = manufactorid;
        }

        public Object getModelid() {
            return modelid;
        }

        public void setModelid(Object modelid) {
            this.modelid = modelid;
        }
    }
}
