package com.cyreTra.Object;

/**
 * Reply of a profile or account write: ResultID 0 means success, and ResultDes is the message the
 * server gives (shown on failure).
 */
public class ResultObject {
    private int ResultID;
    private String ResultDes;

    public ResultObject() {
        setResultID(0);
        setResultDes("");
    }

    public int getResultID() {
        return ResultID;
    }

    public void setResultID(int resultID) {
        ResultID = resultID;
    }

    public String getResultDes() {
        return ResultDes;
    }

    public void setResultDes(String resultDes) {
        ResultDes = resultDes;
    }
}
