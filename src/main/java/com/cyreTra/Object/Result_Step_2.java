package com.cyreTra.Object;

/**
 * Reply of a registration or activation step: a result code, kept as text ("0" = done), and the
 * message shown to the user. Both start as "".
 */
public class Result_Step_2 {
    private String ResultID;
    private String ResultDescription;

    public Result_Step_2() {
        setResultID("");
        setResultDescription("");
    }

    public String getResultID() {
        return ResultID;
    }

    public void setResultID(String resultID) {
        ResultID = resultID;
    }

    public String getResultDescription() {
        return ResultDescription;
    }

    public void setResultDescription(String resultDescription) {
        ResultDescription = resultDescription;
    }
}
