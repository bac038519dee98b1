/*
 * LoginResponse pairs the user and server parts of a login reply in one object, with a getter and
 * setter for each part.
 */
package app.talnovex.player.models;

public class LoginResponse {
    /**
     * Field names match the reply keys user_info and server_info, while the server accessors are
     * named getServerModel and setServerModel.
     */
    private LoginModel user_info;
    private ServerModel server_info;


    public ServerModel getServerModel() {
        return server_info;
    }

    public LoginModel getUser_info() {
        return user_info;
    }

    public void setServerModel(ServerModel serverInfo) {
        this.server_info = serverInfo;
    }

    public void setUser_info(LoginModel userInfo) {
        this.user_info = userInfo;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "user_info=" + user_info +
                "'server_info=" + server_info +
                '}';
    }
}
