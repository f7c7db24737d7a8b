package tallebex.server;

import java.io.IOException;
import java.net.ServerSocket;

public class ServerConnection {
	/**
	 * The TCP server socket
	 */
	private ServerSocket serverSocket;
	/**
	 * Reference to JavaFX server
	 */
	private Server server;
	
	/**
	 * Opens and binds the server socket
	 * 
	 * @param port the port to use
	 */
	public ServerConnection(int port, Server svr) {
		server = svr;
		try {
			server.write("Server started at port " + port);
			// The message is written before binding, so a bind failure prints it and then the
			// error line.
			serverSocket = new ServerSocket(port);
			// The acceptor only starts once the socket is bound; close tolerates both being null.
			acceptor = new Acceptor();
		} catch (IOException e) {
			server.write("Error creating server socket at port " + port + ".");
		}
	}

	/**
	 * Closes the socket so no more clients can enter
	 */
	public void close() {
		try {
			// Closing the socket makes a blocked accept throw, which lets the loop see isClosed;
			// interrupt alone does not unblock accept.
			if(serverSocket != null)
				serverSocket.close();
			
			if(acceptor != null)
				acceptor.interrupt();
		} catch (IOException e) {
			server.write("Error closing server socket.");
		}
	}

	private Acceptor acceptor;
	/**
	 * Accepts new client connections
	 * 
	 */
	class Acceptor extends Thread{

		Acceptor() {
			setDaemon(true);
			start();
		}
		
		public void run() {
			while (!isInterrupted() && !serverSocket.isClosed()) {
				try {
					// Hang until new client asks to join
					new ServerClient(serverSocket.accept(), server);
				} catch (IOException e) {}
			}
		}
	}
}
