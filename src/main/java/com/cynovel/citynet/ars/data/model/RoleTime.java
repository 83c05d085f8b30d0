/*
 * A role name with creation and update times, both starting at zero.
 */
package com.cynovel.citynet.ars.data.model;

public class RoleTime {
    public String role;
    public long whenCreated = 0;
    public long whenUpdated = 0;
}
