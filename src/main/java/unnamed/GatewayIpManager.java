package unnamed;

import java.util.Vector;

public class GatewayIpManager {
    private String[] ipList = EmptyArrays.EMPTY_STRINGS;
    private boolean[] ipUsable = EmptyArrays.EMPTY_BOOLEANS;
    private static GatewayIpManager instance = new GatewayIpManager();
    private final GlobalSetting checkedFlagKey = new GlobalSetting("hasCheckedConnectToManagementServerFailBefore", "0");

    private GatewayIpManager() {
    }

    public static GatewayIpManager getInstance() {
        return instance;
    }

    public String getNextIp() {
        while (true) {
            int index = (int) (System.currentTimeMillis() % this.ipList.length);
            if (this.ipUsable[index]) {
                return this.ipList[index];
            }
            if (allIpsFailed()) {
                return "errFail";
            }
        }
    }

    private boolean allIpsFailed() {
        for (int i = 0; i < this.ipUsable.length; i++) {
            if (this.ipUsable[i]) {
                return false;
            }
        }
        return true;
    }

    public String fetchGatewayAddress(String phoneNumber) {
        Vector response = SocketHttpClient.postRequest(Preferences.GATEWAY_LIST.key, phoneNumber);
        if (response.size() > 0) {
            setCheckedFlag(false);
            Vector parts = StringUtils.splitString(response.elementAt(0).toString(), "\u0001");
            if (!parts.elementAt(0).toString().equals(Preferences.GATEWAY_LIST.key)) {
                return parts.elementAt(0).toString();
            }
            if (parts.size() == 2) {
                Preferences.put(Preferences.GATEWAY_LIST, parts.elementAt(1).toString());
                reloadIpList();
                return "errOK";
            }
        }
        if (!hasCheckedFlag()) {
            DebugConsole.log("[GatewayIPManagement/getIPPortListFromNetworkAndSaveToRecordStore] connect fail");
            setCheckedFlag(true);
        }
        return "errFail";
    }

    private void setCheckedFlag(boolean flag) {
        String value = "0";
        if (flag) {
            value = "1";
        }
        Preferences.put(this.checkedFlagKey, value);
    }

    private boolean hasCheckedFlag() {
        return "1".equals(Preferences.get(this.checkedFlagKey));
    }

    public void markIpUsable(String ipAddress, boolean usable) {
        if (ipAddress == null) {
            return;
        }
        for (int i = this.ipList.length - 1; i >= 0; i--) {
            if (this.ipList[i].equals(ipAddress)) {
                this.ipUsable[i] = usable;
                return;
            }
        }
    }

    public void reloadIpList() {
        this.ipList = StringUtils.toStringArray(StringUtils.splitString(Preferences.get(Preferences.GATEWAY_LIST), "\u0002"));
        this.ipUsable = new boolean[this.ipList.length];
        for (int i = 0; i < this.ipList.length; i++) {
            this.ipUsable[i] = true;
        }
        ProgressGauge.getCurrent().increment();
    }
}
