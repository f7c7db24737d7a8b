package tallebex.client.GUI.game;

import static tallebex.server.FxTest.*;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * A client in a process of its own, since Depart ends the process: it logs in, enters the
 * world, and presses Depart once a line comes on its standard input.
 */
public class DepartClient {

	public static void main(String[] args) throws Exception {
		// The input stream is opened first, so this waits for the server's stream header.
		Socket socket = new Socket("localhost", 7513);
		ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
		ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
		// The nick goes first, and its answer is read before a Game is built on the streams.
		out.writeObject(args[0]);
		in.readObject();
		Game game = show(args[0], args[1], in, out);
		// Blocks until the test writes a line, so Depart is pressed only after the other peer has
		// seen the join.
		System.in.read();
		click(game.getBottom(), "Depart");
		// Gives Depart time to end the process; the test waits up to thirty seconds for exit value
		// 0.
		Thread.sleep(10000);
	}
}
