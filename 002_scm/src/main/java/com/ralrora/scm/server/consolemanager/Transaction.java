/*
 * Groups the RequestData actions queued under one update policy, identified by a GUID drawn from a
 * static generator at construction. Equality and hashing use only that id, and the session binding
 * callbacks do nothing.
 */
package com.ralrora.scm.server.consolemanager;

import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * This class encapsulates the data relative to an Transaction.
 */
public class Transaction implements HttpSessionBindingListener {
    private String updatePolicy;

    private GUID id;

    /**
     * A Vector, so single add and remove calls are synchronized. getActions hands out this same
     * instance, so callers see the queue and can change it.
     */
    private Vector<RequestData> actions = new Vector<RequestData>();

    private static GUIDGenerator generator = new GUIDGenerator();

    public Transaction(String updatePolicy) {
        this.updatePolicy = updatePolicy;
        this.id = generator.getNext();
    }

    public GUID getID() {
        return id;
    }

    /**
     * Two transactions with the same policy and actions are still unequal unless their ids match.
     */
    public boolean equals(Object obj) {
        if (obj instanceof Transaction) {
            Transaction other = (Transaction) obj;
            return (getID().equals(other.getID()));
        } else
            return false;
    }

    public int hashCode() {
        return getID().hashCode();
    }

    public void addAction(RequestData request) {
        actions.add(request);
    }

    /**
     * Empties the queue but keeps the id and policy.
     */
    public void removeAllActions() {
        actions.removeAllElements();
    }

    public Vector<RequestData> getActions() {
        return actions;
    }

    public String getUpdatePolicy() {
        return updatePolicy;
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpSessionBindingListener#valueBound(javax.servlet.http.HttpSessionBindingEvent)
     */
    @Override
    public void valueBound(HttpSessionBindingEvent sbe){
        // Do nothing.
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpSessionBindingListener#valueUnbound(javax.servlet.http.HttpSessionBindingEvent)
     */
    @Override
    public void valueUnbound(HttpSessionBindingEvent sbe){
        // Do nothing.
    }
}
