/*
 * Draws a 5×5 dig site of cells that show a hole or no-hole image and asks the connection for the
 * map as soon as the cells exist. Snapshots from the server are passed to update. A click on an
 * undug cell sends a dig request that uses the luck of the pick selected in the Game's pick list.
 * dig then puts a progress bar on the target cell, and a background thread fills the bar for about
 * two seconds, removes it and requests the dig result. Changes to the display go through
 * Platform.runLater so that the network and timer threads never touch nodes directly.
 */
package tallebex.client.GUI.game;

import tallebex.client.ClientConnection;
import tallebex.common.Excavation;
import tallebex.common.ImageData;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class Map extends BorderPane {
	private Cell[][] grid;
	private ClientConnection connection;
	private Game game;
	
	public Map(ClientConnection conn, Game game) {
		connection= conn;
		this.game= game;
		// The size is fixed, and update and getCell index it directly, so x and y must lie in 0–4.
		grid= new Cell[5][5];
		GridPane gridPane= new GridPane();
		gridPane.setAlignment(Pos.CENTER);
		setCenter(gridPane);
		for (int i=0; i<grid.length; i++) {
			for (int j=0; j<grid[i].length; j++) {
				grid[i][j]= new Cell(i, j);
				// GridPane.add takes the column first, so i is the column (x) and j the row (y).
				gridPane.add(grid[i][j], i, j);
			}
		}
		// Sent after the grid is filled, so a reply always finds cells to update.
		connection.requestMap();
	}
	
	public void dig(Excavation ex) {
		getCell(ex.getX(), ex.getY()).startDigProgress(ex);
	}
	
	public Cell getCell(int x, int y) {
		return grid[x][y];
	}

	public void update(boolean[][] mapsnap) {
		for (int i=0; i<mapsnap.length; i++) {
			for (int j=0; j<mapsnap[i].length; j++) {
				grid[i][j].setDug(mapsnap[i][j]);
				// update reads dug only when its queued runnable runs, so setDug must come first.
				grid[i][j].update(); 
			}
		}
	}
	
	private class Cell extends StackPane {

		ImageView image;
		int cellx;
		int celly;
		boolean dug;

		Cell(int aX, int aY) {
			cellx= aX;
			celly= aY;
			dug= false;
			image= new ImageView();
			getChildren().add(image);

			setOnMouseClicked(new EventHandler<Event>() {

				@Override
				public void handle(Event event) {
					// Clicks are ignored on a dug cell and while the game reports a dig in
					// progress.
					if (dug || game.isDigging()) {
						return;
					} else if (!game.getPickList().getSelectedPick().isEnabled()) {
						game.getPickList().setHandsAsSelectedPick();
					}
					int luck;
					if (game.getPickList().getSelectedPick().getDurability()<=0) {
						// a worn-out pick digs with the luck of bare hands
						luck= game.getPickList().getHands().getLuck();
						// This branch neither spends durability nor sets the digging flag, so the
						// cell stays clickable until the result arrives.
						connection.requestDig(new Excavation(cellx, celly, luck));
					} else {
						luck= game.getPickList().getSelectedPick().getLuck();
						// Durability is spent and the pick row refreshed before the request, and
						// setDigging(true) blocks further clicks until the game clears it.
						game.getPickList().getSelectedPick().decreaseDurability();
						game.getPickList().updateSelectedBox();
						game.setDigging(true);
						connection.requestDig(new Excavation(cellx, celly, luck));
					}
				}
			});

		}

		public void update() {
			Platform.runLater(new Task<Object>() {
				@Override
				protected Object call() throws Exception {
					image.setImage(dug ? ImageData.hole : ImageData.nohole);
					return null;
				}
			});
		}

		public void setDug(boolean b) {
			dug= b;			
		}

		void startDigProgress(Excavation ex) {
			
			// The bar's constructor starts its timer thread right away, before the bar is added to
			// the cell.
			final DigProgressBar digProgress= new DigProgressBar(ex);
			Platform.runLater(new Task<Object>() {

				@Override
				protected Object call() throws Exception {
					getChildren().add(digProgress);
					return null;
				}
			});
		}
		
		public void remove(DigProgressBar me) {
			Platform.runLater(new Task<Object>() {
				@Override
				protected Object call() throws Exception {
					getChildren().remove(me);
					return null;
				}
			});
		}
	}
	
	private class DigProgressBar extends ProgressBar{

		/**
		 * 20 steps of 100 ms, about two seconds in all.
		 */
		private static final int TIMER= 20;

		public DigProgressBar(final Excavation ex) {
			super(0.0);
			setMaxWidth(30);
			
			final DigProgressBar me= this;
			(new Thread() {
				@Override
				public void run() {
					// The progress shown is i/20, so the last value is 19/20 = 0.95 before the bar
					// is removed.
					for (int i=0; i<TIMER; i++) {
						final int ii= i;
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) { }
						Platform.runLater(new Task<Object>() {
							@Override
							protected Object call() throws Exception {
								me.setProgress(ii/(double)TIMER);
								return null;
							}
						});
					}
					// Runs on the timer thread after the loop, so the result request is sent with
					// the excavation's own coordinates and luck.
					grid[ex.getX()][ex.getY()].remove(me);
					connection.requestDigResult(ex.getX(), ex.getY(), ex.getLuck());
				}
			}).start();
		}
	}
}
