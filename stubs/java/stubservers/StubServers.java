// Stand-in for the servers the app talks to, which can't be had here: the account server (HTTP:
// signup, login) and the VPN server (TCP and UDP, line based: the first line is the user name,
// answered OK or AUTH_FAILED, then every line is echoed). Run it with main, or start it
// in-process. Settings (system properties): stub.accountPort (8080, as the app's
// account_server string names it), stub.vpnPort (80, the app's first port), stub.vpnIp (the
// address handed to the app as the VPN server's, 127.0.0.1).
package stubservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServers {
	public final int accountPort = Integer.getInteger("stub.accountPort", 8080);
	public final int vpnPort = Integer.getInteger("stub.vpnPort", 80);
	/** The VPN server's address as login hands it to the app */
	public String vpnIp = System.getProperty("stub.vpnIp", "127.0.0.1");
	/** Signed-up users and their groups */
	public final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private final Set<SocketAddress> udpPeers = ConcurrentHashMap.newKeySet();
	private HttpServer http;
	private ServerSocket tcp;
	private DatagramSocket udp;

	public static void main(String[] args) throws Exception {
		StubServers servers = new StubServers();
		servers.start();
		System.out.println("account server on port " + servers.accountPort + ", VPN server on port " + servers.vpnPort);
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", accountPort), 0);
		http.createContext("/", this::account);
		http.start();
		tcp = new ServerSocket();
		tcp.setReuseAddress(true);
		tcp.bind(new InetSocketAddress("127.0.0.1", vpnPort));
		udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", vpnPort));
		thread(this::acceptTcp);
		thread(this::serveUdp);
	}

	public void stop() {
		http.stop(0);
		try {
			tcp.close();
		} catch(IOException ignored) {
		}
		udp.close();
	}

	private static void thread(Runnable body) {
		Thread thread = new Thread(body);
		thread.setDaemon(true);
		thread.start();
	}

	/** GET /signup, GET /login/USERNAME */
	@SuppressWarnings("unchecked")
	private void account(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
		String user = path.length > 1 ? URLDecoder.decode(path[1], "UTF-8") : "";
		JSONObject answer = new JSONObject();
		JSONObject info = new JSONObject();
		if(path[0].equals("signup")) {
			String username = UUID.randomUUID().toString().replace("-", "");
			String group = "free";
			users.put(username, group);
			info.put("username", username);
			info.put("group", group);
			answer.put("status", "OK");
			answer.put("info", info);
		} else if(path[0].equals("login") && users.containsKey(user)) {
			info.put("cip", exchange.getRemoteAddress().getAddress().getHostAddress());
			info.put("ip", vpnIp);
			info.put("group", users.get(user));
			info.put("rate", "1");
			info.put("mi", "30");
			info.put("timeout", "30");
			info.put("adi", "launch-interstitial");
			info.put("adil", "resume-interstitial");
			info.put("adb", "banner");
			info.put("ads", "0");
			info.put("ad0", "1");
			JSONObject data = new JSONObject();
			data.put("connectAdProb", "100");
			data.put("resumeAdProb", "100");
			data.put("launchAdProb", "100");
			data.put("bannerProb", "100");
			data.put("launchIntId", "launch-interstitial");
			data.put("resumeIntId", "resume-interstitial");
			data.put("connectIntId", "connect-interstitial");
			data.put("bannerId", "banner");
			data.put("shareProb", "5");
			data.put("rateProb", "5");
			info.put("data", data);
			answer.put("status", "OK");
			answer.put("info", info);
		} else {
			answer.put("status", "UNKNOWN_USER");
		}
		byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try(OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Accepts a line "USERNAME [GROUP]" of a signed-up user. */
	private boolean accepts(String line) {
		return users.containsKey(line.trim().split(" ")[0]);
	}

	private void acceptTcp() {
		try {
			while(true) {
				Socket client = tcp.accept();
				thread(() -> serveTcp(client));
			}
		} catch(IOException closed) {
		}
	}

	private void serveTcp(Socket client) {
		try(Socket socket = client) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			String line = in.readLine();
			if(line == null || !accepts(line)) {
				out.print("AUTH_FAILED\n");
				out.flush();
				return;
			}
			out.print("OK\n");
			out.flush();
			while((line = in.readLine()) != null) {
				out.print(line + "\n");
				out.flush();
			}
		} catch(IOException ignored) {
		}
	}

	private void serveUdp() {
		byte[] buffer = new byte[2048];
		try {
			while(true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				udp.receive(packet);
				byte[] answer;
				if(udpPeers.contains(packet.getSocketAddress())) {
					answer = java.util.Arrays.copyOf(packet.getData(), packet.getLength());
				} else if(accepts(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8))) {
					udpPeers.add(packet.getSocketAddress());
					answer = "OK\n".getBytes(StandardCharsets.UTF_8);
				} else {
					answer = "AUTH_FAILED\n".getBytes(StandardCharsets.UTF_8);
				}
				udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
			}
		} catch(IOException closed) {
		}
	}
}
