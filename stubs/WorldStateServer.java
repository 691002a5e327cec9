/*
 * Stand-in for the game's world-state server, which steps the Bullet world and is not part of this project.
 * It steps nothing: for each client it reads the settings line, then stepsPerSecond times a second
 * reads the world file again and sends it as one line, so that editing the file moves, adds and removes objects.
 *
 * Run: java stubs/WorldStateServer.java stubs/world.json [port]   (port 7070 by default, localhost only)
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorldStateServer {
    private static final Pattern STEPS = Pattern.compile("\"stepsPerSecond\"\\s*:\\s*(\\d+)");

    public static void main(String[] args) throws IOException {
        Path world = Path.of(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 7070;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("world-state stand-in serves " + world + " on " + server.getLocalSocketAddress());
            while (true) {
                Socket client = server.accept();
                new Thread(() -> serve(client, world)).start();
            }
        }
    }

    private static void serve(Socket client, Path world) {
        try (client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String settings = in.readLine();
            System.out.println("client " + client.getRemoteSocketAddress() + " settings: " + settings);
            Matcher steps = STEPS.matcher(settings == null ? "" : settings);
            int stepsPerSecond = steps.find() ? Math.max(1, Integer.parseInt(steps.group(1))) : 1;
            PrintWriter out = new PrintWriter(client.getOutputStream(), false, StandardCharsets.UTF_8);
            while (!out.checkError()) {
                out.println(Files.readString(world).replace('\n', ' ').replace('\r', ' '));
                out.flush();
                Thread.sleep(1000L / stepsPerSecond);
            }
            System.out.println("client " + client.getRemoteSocketAddress() + " left");
        } catch (IOException | InterruptedException e) {
            System.out.println("client " + client.getRemoteSocketAddress() + ": " + e);
        }
    }
}
