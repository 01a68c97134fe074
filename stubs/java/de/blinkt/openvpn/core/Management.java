// Stand-in for the VPN engine's connection and its management (not served by any registry
// here). The tunnel is a device and is not rebuilt: the connection reaches the VPN server at the
// profile's N:I over TCP (al) or UDP (J), sends the user name ab_2 and reads the answer. While up
// it exchanges a line with the server every second and reports the bytes to VpnStatus.
package de.blinkt.openvpn.core;

import com.free.unblock.proxy.turbovpn.VpnProfile;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Management extends Thread {
	private static final int TIMEOUT_MS = 10000;
	private final VpnProfile profile;
	private volatile boolean stopped;
	private Socket tcp;
	private BufferedReader tcpReader;
	private DatagramSocket udp;
	private long in, out, lastIn, lastOut;

	Management(VpnProfile vpnProfile) {
		profile = vpnProfile;
	}

	/** Stops the connection. */
	public void c() {
		stopped = true;
		close();
		interrupt();
	}

	public void run() {
		VpnStatus.a("CONNECTING", "", 0, w.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
		String answer;
		try {
			InetSocketAddress server = new InetSocketAddress(profile.N, Integer.parseInt(profile.I));
			if(profile.al) {
				tcp = new Socket();
				tcp.connect(server, TIMEOUT_MS);
				tcp.setSoTimeout(TIMEOUT_MS);
				tcpReader = new BufferedReader(new InputStreamReader(tcp.getInputStream(), StandardCharsets.UTF_8));
			} else {
				udp = new DatagramSocket();
				udp.connect(server);
				udp.setSoTimeout(TIMEOUT_MS);
			}
			answer = exchange(profile.ab_2);
		} catch(Exception e) {
			close();
			if(stopped)
				VpnStatus.a("NOPROCESS", "", 0, w.LEVEL_NOTCONNECTED);
			else
				VpnStatus.a("FATAL", "Cannot reach the VPN server: " + e, 0, w.LEVEL_NOTCONNECTED);
			return;
		}
		if(!answer.equals("OK")) {
			close();
			VpnStatus.a("AUTH_FAILED", answer, 0, w.LEVEL_AUTH_FAILED);
			return;
		}
		VpnStatus.a("CONNECTED", "", 0, w.LEVEL_CONNECTED);
		try {
			while(!stopped) {
				// These counts cover only the stub's own lines, not the tunnelled traffic the
				// engine reports.
				VpnStatus.updateByteCount(in, out, in - lastIn, out - lastOut);
				lastIn = in;
				lastOut = out;
				Thread.sleep(1000);
				exchange("PING " + System.currentTimeMillis());
			}
		} catch(Exception ignored) {
		}
		close();
		VpnStatus.a("NOPROCESS", "", 0, w.LEVEL_NOTCONNECTED);
	}

	/** Sends one line and returns the server's answer. */
	private String exchange(String line) throws IOException {
		byte[] data = (line + "\n").getBytes(StandardCharsets.UTF_8);
		String answer;
		if(udp != null) {
			udp.send(new DatagramPacket(data, data.length));
			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			udp.receive(packet);
			answer = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
		} else {
			tcp.getOutputStream().write(data);
			answer = tcpReader.readLine();
			if(answer == null)
				throw new EOFException("closed by the VPN server");
			answer += "\n";
		}
		out += data.length;
		in += answer.getBytes(StandardCharsets.UTF_8).length;
		return answer.trim();
	}

	private void close() {
		try {
			if(tcp != null)
				tcp.close();
			if(udp != null)
				udp.close();
		} catch(IOException ignored) {
		}
	}
}
