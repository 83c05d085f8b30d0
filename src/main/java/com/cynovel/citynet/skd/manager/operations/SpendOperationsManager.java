/*
 * Singleton operations manager whose inherited paging, refresh and operator lookups request
 * operations of kind "spend", sharing one paging state.
 */
package com.cynovel.citynet.skd.manager.operations;

public class SpendOperationsManager extends BaseMerchantOperationsManager {

    private static final SpendOperationsManager ourInstance = new SpendOperationsManager();

    public static SpendOperationsManager getInstance() {
        return ourInstance;
    }

    private SpendOperationsManager() {

    }

    @Override
    protected String getOperation() {
        return "spend";
    }
}
