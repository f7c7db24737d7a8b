/*
 * Shows a modal, transparent window owned by a given stage, drawn as a rounded blue panel. Each
 * static show method creates a Dialog and fills regions of its BorderPane through private setters:
 * center text or list, title, image, input field, color grid, and buttons. It then calls
 * showDialog, which puts the pane in a scene, sizes and shows the window, and centers it over its
 * owner. Buttons go into the bottom row in the order they are added. The returned Dialog lets
 * callers close it or refresh its list later.
 */
package tallebex.client.GUI;

import tallebex.client.GUI.game.Game;
import tallebex.client.GUI.login.ColorsOfJava;
import tallebex.common.ImageData;

import java.util.LinkedList;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class Dialog extends Stage {


	private BorderPane pane;
	private HBox bottom;
	private VBox centerList;
	private Label emptyListLabel;
	/**
	 * Set only when updateList gets a non-empty list; showDialog gives it focus if it exists.
	 */
	private ScrollPane centerscrollpane;

	/**
	 * Created only by setInputArea. The post dialog's handler is the only place that reads it.
	 */
	private TextField input;

	public Dialog(Stage primaryStage) {
		// The transparent style, together with the null scene fill, leaves only the rounded pane
		// visible.
		super(StageStyle.TRANSPARENT);
		// Blocks input to the owner window only, not to the whole application.
		initModality(Modality.WINDOW_MODAL);
		this.initOwner(primaryStage);	

		pane = new BorderPane();
		pane.setBackground(new Background(new BackgroundFill(
				Game.Colors.lightBlue, new CornerRadii(8), new Insets(0))));
		pane.setBorder(new Border(new BorderStroke(
				Game.Colors.darkerblue, 
				BorderStrokeStyle.SOLID, new CornerRadii(8), new BorderWidths(2), 
				new Insets(0.0))));
		pane.setPadding(new Insets(10,10,10,10));
		bottom = new HBox(10);
		bottom.setAlignment(Pos.CENTER);
		pane.setBottom(bottom);
	}

	private void showDialog() {

		// The top gap is added only when there are buttons, so a waiting dialog with no buttons
		// has no empty margin.
		if (bottom.getChildren().size() > 0) {
			bottom.setPadding(new Insets(10, 0, 0, 0));
		}

		Scene scene = new Scene(pane);
		scene.setFill(null);
		setScene(scene);

		// Centering happens after show, once the window has its final width and height.
		sizeToScene();
		show();

		if (centerscrollpane != null) {
			centerscrollpane.requestFocus();
		}

		// Example: with the owner at x 100 and width 800 and a dialog width of 200, x becomes 100
		// + 400 - 100 = 400.
		setX(getOwner().getX() + (getOwner().getWidth() / 2) - (getWidth() / 2));
		setY(getOwner().getY() + (getOwner().getHeight() / 2) - (getHeight() / 2));
	}


	private void setCenterLabel(String text) {

		Label center = new Label(text);
		center.setFont(ImageData.fontMedium);
		center.setTextFill(Game.Colors.darkerblue);
		center.setPadding(new Insets(0, 0, 10, 0));
		pane.setCenter(center);

	}

	/**
	 * Builds the list container and the empty-list label first; updateList then decides which of
	 * them fills the center.
	 */
	private void setCenterList(LinkedList<Node> list, String emptyListText) {

		centerList = new VBox(0);
		centerList.setAlignment(Pos.CENTER);
		centerList.setStyle("-fx-background-color: transparent;");
		emptyListLabel = new Label(emptyListText);
		emptyListLabel.setFont(ImageData.fontMedium);

		updateList(list);

	}



	private void setTitleLabel(String text) {

		Label top = new Label(text);
		top.setFont(ImageData.fontMedium);
		top.setTextFill(Game.Colors.darkerblue);
		top.setTextAlignment(TextAlignment.CENTER);
		top.setAlignment(Pos.CENTER);
		top.setPadding(new Insets(0, 0, 10, 0));
		pane.setTop(top);
	}

	private void setInputArea() {

		input = new TextField();
		input.setPadding(new Insets(0, 0, 10, 0));
		pane.setRight(input);
	}


	private void setImageView(Image image) {

		ImageView imageview = new ImageView(image);
		pane.setLeft(imageview);

	}


	private void setCloseButton(String text) {

		SimpleButton button = new SimpleButton(text);
		BorderPane.setAlignment(button, Pos.CENTER);
		button.setOnAction(new EventHandler<Event>(){
			public void handle(Event arg0)
			{
				close();
			}});
		bottom.getChildren().add(button);
	}

	/**
	 * Unlike the Runnable variant, this one does not close the dialog, so the post dialog stays
	 * open after a rejected price.
	 */
	private void setActionButton(String text, EventHandler<Event> action) {

		SimpleButton button = new SimpleButton(text);
		BorderPane.setAlignment(button, Pos.CENTER);
		button.setOnAction(action);
		bottom.getChildren().add(button);
	}

	/**
	 * Closes the dialog before running the action, so in showActionDialog the process exit runs
	 * after the window is gone.
	 */
	private void setActionButton(String text, final Runnable runnable) {

		SimpleButton button = new SimpleButton(text);
		BorderPane.setAlignment(button, Pos.CENTER);
		button.setOnAction(new EventHandler<Event>(){
			public void handle(Event arg0)
			{
				close();
				runnable.run();
			}});
		bottom.getChildren().add(button);

	}


	private void setCenterColorPicker(final SimpleColorPicker picker) {

		// Copies the palette so that popping colors does not empty the shared ColorsOfJava list.
		final LinkedList<Color> colors = new LinkedList<Color>(ColorsOfJava.colors);

		GridPane grid = new GridPane();
		grid.setBackground(new Background(new BackgroundFill(
				Color.BLACK, new CornerRadii(8), new Insets(0))));
		
		grid.setHgap(1);
		grid.setVgap(1);

		// The grid has 16 rows and up to 30 columns (16 * 1.875 = 30), so it shows at most 480
		// colors. Any further colors are not shown, and a shorter palette leaves the trailing
		// cells empty.
		int size = 16;

		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size * 1.875; x++) {
				if (colors.size() > 0) {
					final Color ecolor = colors.pop(); 
					SimpleButton colb = new SimpleButton("", null, ecolor, size, size, 0);
					colb.setPadding(new Insets(2));
					colb.setOnAction(new EventHandler<Event>(){
						public void handle(Event arg0)
						{
							// A choice closes the picker, stores the color and then runs the
							// picker's own action with the click event.
							close();
							picker.setColor(ecolor);
							picker.getAction().handle(arg0);
						}});
					grid.add(colb, x, y);
				}
			}
		}
		pane.setCenter(grid);

	}

	public static Dialog showMessageDialog(Stage primaryStage, String text) {

		return showMessageDialog(primaryStage, text, "Ok");
	}

	public static Dialog showMessageDialog(Stage primaryStage, String text, String buttonText) {

		Dialog dialog = new Dialog(primaryStage);
		dialog.setCenterLabel(text);
		dialog.setCloseButton(buttonText);
		dialog.showDialog();
		return dialog;

	}

	public static Dialog showActionDialog(Stage primaryStage, String text, String buttonText, Runnable runnable) {

		Dialog dialog = new Dialog(primaryStage);
		dialog.setCenterLabel(text);
		dialog.setActionButton(buttonText, runnable);
		dialog.showDialog();
		return dialog;

	}

	/**
	 * Has no buttons, so the user cannot close it; the caller keeps the returned dialog in order
	 * to close it.
	 */
	public static Dialog showWaitingDialog(Stage primaryStage, String text) {

		Dialog dialog = new Dialog(primaryStage);
		dialog.setCenterLabel(text);
		dialog.showDialog();
		return dialog;

	}

	public static Dialog showImageDialog(Stage stage, String title, String text, Image image) {

		Dialog dialog = new Dialog(stage);
		dialog.setTitleLabel(title);
		dialog.setCenterLabel(text);
		dialog.setImageView(image);
		dialog.setCloseButton("Great!");
		dialog.showDialog();
		return dialog;

	}

	public static Dialog showColorPickerDialog(Stage stage, int x, int y, final SimpleColorPicker picker) {

		final Dialog dialog = new Dialog(stage);
		dialog.setCenterColorPicker(picker);
		// Moves the dialog to the given point after showDialog has centered it.
		dialog.showDialog();
		dialog.setX(x);
		dialog.setY(y);
		return dialog;

	}

	public static Dialog showListDialog(Stage stage, LinkedList<Node> list, String title, String emptyList, String buttonText) {

		Dialog dialog = new Dialog(stage);
		// The list is set before showDialog so that a scroll pane exists to receive focus.
		dialog.setCenterList(list, emptyList);
		dialog.setTitleLabel(title);
		dialog.setCloseButton(buttonText);
		dialog.showDialog();
		return dialog;


	}

	public static Dialog showPostDialog(Stage stage, String title, String postText, String cancelText, final EventHandler<Event> postAction) {

		final Dialog dialog = new Dialog(stage);
		dialog.setTitleLabel(title);
		dialog.setInputArea();
		
		// stores the entered price before running the post action
		EventHandler<Event> postActionWrap = new EventHandler<Event>(){
			public void handle(Event e)
			{	
				try {
					// The price goes into the static Game.sellPrice. Text that is not an integer,
					// including empty text, opens an error dialog owned by this dialog, and
					// postAction does not run.
					Game.sellPrice = Integer.parseInt(dialog.input.getText());
				} catch (NumberFormatException ex) {
					showMessageDialog(dialog, "The price must be a whole number.");
					return;
				}
				postAction.handle(e);
			}};
		
		dialog.setActionButton(postText, postActionWrap);
		dialog.setCloseButton(cancelText);
		dialog.showDialog();
		return dialog;
	}

	public void updateList(LinkedList<Node> list) {

		// Does nothing until setCenterList has run. Each call with entries builds a new scroll
		// pane, capped at 400 px high with no horizontal bar; an empty list shows the empty-list
		// label instead.
		if (centerList != null) {
			centerList.getChildren().clear();
			if (list.size() > 0) {
				for (Node salesEntry : list) {
					centerList.getChildren().add(salesEntry);
				}
				centerscrollpane = new ScrollPane(centerList);
				centerscrollpane.setMaxHeight(400);
				centerscrollpane.setStyle("-fx-background-color:transparent;");
				centerscrollpane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
				pane.setCenter(centerscrollpane);
			}
			else {
				pane.setCenter(emptyListLabel);
			}
		}

	}




}
