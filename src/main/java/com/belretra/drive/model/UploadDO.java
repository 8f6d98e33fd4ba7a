/*
 * Holds one request record: key, creation time, request type, parameter string, URI, status and an
 * Integer pId. The setters store values without checks, so reqType may hold values other than GET
 * and POST, and the boxed gmtCreate and pId may be null.
 */
package com.belretra.drive.model;

public class UploadDO {

    private String key;
    private Long gmtCreate;
    private int reqType;
    /**
     * Values intended for reqType; getReqType returns whatever was set.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    private String reqParas;
    private String uri;
    private int status;
    private Integer pId;


    public void setKey(String key)
    {
        this.key = key;
    }

    public void setGmtCreate(Long gmtCreate)
    {
        this.gmtCreate = gmtCreate;
    }

    public void setReqParas(String reqParas)
    {
        this.reqParas = reqParas;
    }

    public void setReqType(int reqType)
    {
        this.reqType = reqType;
    }

    public void setUri(String uri)
    {
        this.uri = uri;
    }

    public String getKey()
    {
        return key;
    }

    public int getReqType()
    {
        return reqType;
    }

    public Long getGmtCreate()
    {
        return gmtCreate;
    }

    public String getReqParas()
    {
        return reqParas;
    }

    public String getUri()
    {
        return uri;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }

    public void setpId(Integer pId)
    {
        this.pId = pId;
    }

    public Integer getpId()
    {
        return pId;
    }
}
