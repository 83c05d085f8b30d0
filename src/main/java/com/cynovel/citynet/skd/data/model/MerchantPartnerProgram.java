/*
 * Partner program numbers held as boxed Longs, null until set.
 */
package com.cynovel.citynet.skd.data.model;

public class MerchantPartnerProgram {

    public Long  clientInitialBonus = null;
    public Long  agentInitialBonus = null;
    public Long  agentCommission = null;
    public Long    maxDelay = null;
}
