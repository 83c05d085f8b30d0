/*
 * A user with phones, properties, roles and available operators, plus lookups by property type
 * name and by role name; the role flags are kept out of JSON output.
 */
package com.cynovel.citynet.ars.data.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

public class User {
    public String id;
    public String name;
    public String info;
    public List<AuthPhone> authPhones;
    public List<Property> properties;
    public List<Role> roles;
    public List<Operator> availableOperators;

    /**
     * Returns the first property whose type name equals name, or null when the list is null, empty
     * or has no match.
     */
    public Property getProperty(String name) {

        if (this.properties != null && this.properties.size() > 0) {
            for (Property property : this.properties) {
                if (property.property.name != null && property.property.name.equals(name))
                    return property;
            }
        }

        return null;
    }

    /**
     * Skips null roles and roles without a name, and compares names exactly, including case.
     */
    public boolean hasRole(String name) {

        if (this.roles != null && this.roles.size() > 0) {
            for (Role role : this.roles) {
                if (role != null && role.name != null && role.name.equals(name))
                    return true;
            }
        }

        return false;
    }

    /**
     * Marked ignored for JSON so these derived flags are never serialized, and a stored user keeps
     * only its role list.
     */
    @JsonIgnore
    public boolean isEditor() {
        return this.hasRole("OE-BMS-EDIT");
    }

    @JsonIgnore
    public boolean isChatAdmin() {
        return this.hasRole("CHAT_ADMIN");
    }

    @JsonIgnore
    public boolean isBlacklist() {
        return this.hasRole("OE-BMS-BLACKLIST");
    }
}
