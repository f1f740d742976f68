/*
 * The role events that GameApi.getSign maps its type numbers onto.
 */
package com.midevio.master.contacts;

public enum JSMasterGameAction {
    ENTER_SERVER, CREATE_ROLE, LEVEL_UP
}
