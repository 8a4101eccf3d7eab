package unnamed;

/**
 * The gateway connection over SSL (JAD isUseSSLForCameoProtocol=1).
 */
public class DefaultConnection extends SocketStreamConnection {

    public String getUrlPrefix() {
        return "ssl://";
    }
}
