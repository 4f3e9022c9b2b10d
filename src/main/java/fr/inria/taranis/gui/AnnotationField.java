/*
 * Lets one user type an annotation into a translucent strip across the top of its parent; pressing
 * Enter adds it to the timeline as a TEvent. startEditing and endEditing switch the field on and
 * off, with userEditing at -1 meaning idle. The text always starts with a space, and deleting that
 * space through the document ends editing.
 */
package fr.inria.taranis.gui;

import fr.inria.taranis.gui.animation.Clock;
import fr.inria.taranis.gui.timeline.TEvent;
import fr.inria.taranis.gui.timeline.Timeline;
import fr.inria.taranis.gui.user.User;
import fr.inria.taranis.gui.user.UserView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class AnnotationField extends JTextField implements ActionListener {

	Timeline timeline;
	int userEditing = -1;
	Color bgcolor;

	static class MyDocument extends PlainDocument {
		final AnnotationField field;

		public MyDocument(AnnotationField field) {
			this.field = field;
		}

		public void remove(int offs, int len) {
			try {
				super.remove(offs, len);
			} catch (BadLocationException e) {

			}

			// deleting the leading space cancels the annotation
			if (offs == 0) {
				field.endEditing();
			}
		}
	}

	public AnnotationField(Timeline timeline) {
		this.timeline = timeline;

		setFont(new Font("Helvetica", Font.PLAIN, 20));
		setOpaque(false);
		setLayout(null);
		setDocument(new MyDocument(this));
		addActionListener(this);

		endEditing();
	}

	private boolean isExistingUser(int user) {
		if (user >= 0 && user < User.count())
			return true;
		return false;
	}

	private void setUserEditing(int user) {
		userEditing = user;
		if (user == -1)
			bgcolor = null;
		else {
			bgcolor = GUIUtils.multiplyAlpha(
					UserView.getLightColor(User.getUser(userEditing).getColor()), 0.5f);
		}
	}

	public int getUserEditing() {
		return userEditing;
	}

	public boolean isEditing() {
		if (userEditing != -1)
			return true;
		return false;
	}

	public void startEditing(int user) {
		if (isEditing()) {
			return;
		}

		if (!isExistingUser(user)) {
			return;
		}

		// setText replaces any old text through MyDocument.remove at offset 0, which calls
		// endEditing, so the editing user is set only afterwards.
		setText(" ");

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setEnabled(true); // This will caret on the TextField
			}
		});

		setUserEditing(user);

		updateBounds();

		requestFocus();
		setVisible(true);
		if (getParent() != null) {
			getParent().repaint();
		}
	}

	public void endEditing() {
		setUserEditing(-1);

		updateBounds();

		setEnabled(false);
		if (getParent() != null) {
			getParent().repaint();
		}
	}

	public void updateBounds() {
		if (getParent() != null) {
			// While idle, the 26-pixel strip is moved to y -100, outside the parent.
			setBounds(0, !isEditing() ? -100 : 0, getParent().getWidth(), 26);
		} else {
			setBounds(0, !isEditing() ? -100 : 0, 100, 26);
		}
	}

	public void paint(Graphics g) {
		if (!isEditing())
			return;
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(bgcolor);
		// getBounds is in parent coordinates, but while editing it starts at 0,0, so it covers the
		// field itself.
		g2.fill(getBounds());

		super.paint(g);
	}


	@Override
	public void actionPerformed(ActionEvent event) {
		long now = Clock.rightnow();
		// substring(1) drops the leading space set by startEditing, and the same clock reading is
		// passed for both time arguments.
		TEvent annotation = new TEvent(timeline, now, getText().substring(1), null, true, true, now,
				User.getUser(userEditing));
		timeline.addEvent(annotation);

		endEditing();
	}

}
