package com.cyreTra.Object;

import java.util.ArrayList;

/**
 * One page of recently used addresses: the past trips in this page, and CountPUDO, the total
 * number of addresses the server holds (used to decide whether to load another page).
 */
public class Recently {
    private int CountPUDO;
    private ArrayList<PUDOAddresses> PUDOAddressesList;

    public Recently() {
        setCountPUDO(0);
        setPUDOAddressesList(new ArrayList<PUDOAddresses>());
    }

    public int getCountPUDO() {
        return CountPUDO;
    }

    public void setCountPUDO(int countPUDO) {
        CountPUDO = countPUDO;
    }

    public ArrayList<PUDOAddresses> getPUDOAddressesList() {
        return PUDOAddressesList;
    }

    public void setPUDOAddressesList(ArrayList<PUDOAddresses> PUDOAddressesList) {
        this.PUDOAddressesList = PUDOAddressesList;
    }
}
