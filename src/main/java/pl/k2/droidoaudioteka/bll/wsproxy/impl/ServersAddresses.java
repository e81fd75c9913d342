/*
 * Gathers the base server addresses as constants. Services pick one in getBaseURIWithPrefix, and
 * NotificationsService switches between the proxy and tools entries by user login.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.impl;

public class ServersAddresses
{
    public static final String STATIC_SERVER_ADDRESS = "http://static.vendor.example/";
    public static final String PROXY_SERVER_ADDRESS = "https://proxy3.vendor.example/";
    public static final String HOME_SERVER_ADDRESS = "https://utils.vendor.example/tools/mod_apphomescreen/output.php?";
    public static final String ADDS_SERVER_ADDRESS ="http://media.vendor.example/delivery/";
    public static final String TOOLS_SERVER_ADDRESS = "https://tools.vendor.example/";
    public static final String DIMOCO_SEVER_ADRESS = "https://dimoco.vendor.example/";
}
