/*
 * Fixed-width combo box that lists every GemFilter as a coloured swatch plus its name. Choosing an
 * entry passes the filter's name to GemList.filter. The first filter is selected when the box is
 * built.
 */
package tallebex.client.GUI.game;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.Callback;

public class ComboFilter extends ComboBox<GemFilter>
{
	public ComboFilter(final GemList gemList, int w)
	{
		setMinWidth(w);
		setMaxWidth(w);
		setPrefWidth(w);
		setCellFactory(new Callback<ListView<GemFilter>, ListCell<GemFilter>>()
		{
			@Override
			public ListCell<GemFilter> call(ListView<GemFilter> listView)
			{
				return new ListCell<GemFilter>()
				{
					// Each cell owns one rectangle and reuses it across updateItem calls, changing
					// only the fill.
					private final Rectangle rectangle;
					{
						setContentDisplay(ContentDisplay.LEFT);
						rectangle = new Rectangle(10, 10);
						// Gives every swatch a half-transparent black outline.
						rectangle.setStroke(new Color(0, 0, 0, 0.5));
					}
					@Override
					protected void updateItem(GemFilter item, boolean empty)
					{
						super.updateItem(item, empty);
						// Reused cells must drop the name and swatch when they become empty, or a stale
						// one would stay visible.
						if(item != null && !empty)
						{
							setText(item.name());
							rectangle.setFill(item.getColor());
							setGraphic(rectangle);
						}
						else
						{
							setText(null);
							setGraphic(null);
						}
					}
				};
			}
		});
		// The closed box uses the same cell type, so the current choice also shows its swatch. The
		// factory ignores its ListView argument, so null is fine.
		setButtonCell(getCellFactory().call(null));
		
		setOnAction(new EventHandler<ActionEvent>()
		{
			@Override
			public void handle(ActionEvent e)
			{
				System.out.println("Filter: " + getSelectionModel().getSelectedItem().name());
				// The filter name is the enum constant name, for example Prismatic gives
				// "Prismatic". This assumes an item is selected.
				gemList.filter(getSelectionModel().getSelectedItem().name());
			}
			
		});
		
		getItems().addAll(GemFilter.values());
		// The action handler is already installed, so this selection change fires it once and
		// filters by "All" from the start.
		getSelectionModel().selectFirst();
	}
}
