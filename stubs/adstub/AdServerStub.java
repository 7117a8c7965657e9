// Stand-in for the bundled ad SDK's servers (the config server behind ApiClient/RestClient and the
// event report server), ad services that are not rebuilt. A plain local HTTP server: the config
// request gets a config with one position for the app's splash native ad and one for its
// interstitial, each with one network; any other request (an event report) gets {"errno":0}.
// Runs point the SDK at it through the setting debug.reaper.server (ServerConfig.host()).
package adstub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class AdServerStub {
    public static final String SPLASH_POS_ID = "music_splash";
    public static final String INTERSTITIAL_POS_ID = "music_interstitial";
    public static final String CONFIG = "{\"errno\":0,"
            + "\"sdks\":{\"google\":{\"app_id\":\"music-google-app\"}},"
            + "\"positions\":["
            + "{\"pos_id\":\"" + SPLASH_POS_ID + "\",\"adv_exposure\":\"first\",\"senses\":["
            + "{\"ads_name\":\"facebook\",\"ads_id\":\"music_splash_native\",\"ad_type\":\"native\"}]},"
            + "{\"pos_id\":\"" + INTERSTITIAL_POS_ID + "\",\"adv_exposure\":\"first\",\"senses\":["
            + "{\"ads_name\":\"google\",\"ads_id\":\"music_interstitial\",\"ad_type\":\"interstitial\"}]}]}";

    private final ServerSocket socket;
    private final String config;

    /** Serves config on port (0: any free port) of this machine until stop. */
    public AdServerStub(int port, String config) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.config = config;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "AdServerStub");
        thread.setDaemon(true);
        thread.start();
    }

    /** The value for the setting debug.reaper.server. */
    public String url() {
        return "http://localhost:" + socket.getLocalPort() + "/";
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                String requestLine = in.readLine();
                int length = 0;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                for (int i = 0; i < length && in.ready(); i++) {
                    in.read(); // the body (an event report) is dropped
                }
                String path = requestLine == null ? "" : requestLine.split(" ")[1];
                byte[] body = (path.startsWith("/reaper/config") ? config : "{\"errno\":0}").getBytes("UTF-8");
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // a closed server ends the loop; a broken request is dropped
            } catch (RuntimeException e) {
                // a malformed request line is dropped
            }
        }
    }

    /** Runs the stand-in on the setting's default port, 8866. */
    public static void main(String[] args) throws Exception {
        AdServerStub stub = new AdServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 8866, CONFIG);
        System.out.println("ad server stand-in at " + stub.url());
        Thread.currentThread().join();
    }
}
