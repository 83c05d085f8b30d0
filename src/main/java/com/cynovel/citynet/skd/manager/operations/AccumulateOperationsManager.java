/*
 * Singleton operations manager whose inherited paging, refresh and operator lookups request
 * operations of kind "accumulate", sharing one paging state app-wide.
 */
package com.cynovel.citynet.skd.manager.operations;

public class AccumulateOperationsManager extends BaseMerchantOperationsManager {

    private static final AccumulateOperationsManager ourInstance = new AccumulateOperationsManager();

    public static AccumulateOperationsManager getInstance() {
        return ourInstance;
    }

    private AccumulateOperationsManager() {

    }

    @Override
    protected String getOperation() {
        return "accumulate";
    }
}
