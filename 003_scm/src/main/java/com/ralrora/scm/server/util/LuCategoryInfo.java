package com.ralrora.scm.server.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A LiveUpdate catalog category with the client registrations (LuRegistrationInfo) that match a
 * client package.
 */
public class LuCategoryInfo {

    private final String name;
    /**
     * Typed as Object, though this class only ever adds LuRegistrationInfo.
     */
    private final List<Object> clientRegList = new ArrayList<Object>();

    public LuCategoryInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addClientRegistration(LuRegistrationInfo regInfo) {
        clientRegList.add(regInfo);
    }

    /**
     * Returns the live list, not a copy, so changes go straight into this category.
     */
    public List<Object> getClientRegList() {
        return clientRegList;
    }
}
