/*
 * Runs a demo: a frame holding a canvas with ten random blue squares. Left-pressing empty canvas
 * shows a two-item marking menu that erases everything or adds squares. Left-pressing a square
 * shows a four-way menu to recolour, scale or move it, with its current colour disabled. After
 * Move or Scale the square grabs the user, so the following drags change it until the button is
 * released.
 */
package fr.inria.taranis.gui.menu;

import fr.inria.taranis.gui.JUICanvas;
import fr.inria.taranis.gui.UIElement;
import fr.inria.taranis.gui.user.User;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JFrame;

public class SampleMenu {

    public static void main(String[] args) {
        MyCanvas canvas = new MyCanvas();
        // 1024 by 768 matches the range that addRandomSquares() uses.
        canvas.setPreferredSize(new Dimension(1024, 768));
        canvas.addRandomSquares();
        JFrame win = new JFrame();
        win.getContentPane().add(canvas);
        win.pack();
        win.setVisible(true);
        win.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    public static class MyCanvas extends JUICanvas implements MenuListener {

        private CrossingMenu canvasMenu;

        public MyCanvas() {
            createMenus();
        }

        protected void createMenus() {
            canvasMenu = new MarkingMenu("Erase all", "Add squares", null, null);
        }

        public void mousePress(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
            super.mousePress(user, x, y, leftbutton, rightbutton);
            // The canvas's own handling runs first; the menu opens only if no element holds the
            // user's grab afterwards and the left button is down.
            if (user.grabbedElement() == null && leftbutton) {
                canvasMenu.show(this, this, null, user, x, y);
            }
        }

        /**
         * Captions are matched as strings; a release on the midpoint gives an empty caption, which
         * matches neither item and only repaints.
         */
        public void menuItemSelected(UIElement element, Object data, User user, String caption) {
            if (caption.equals("Erase all")) {
                removeAllUIElements();
            } else if (caption.equals("Add squares")) {
                addRandomSquares();
            }
            repaint();
        }

        public void menuItemHighlighted(UIElement element, Object data, User user, String caption) {
        }

        public void addRandomSquares() {
            int size = 70;
            for (int i = 0; i < 10; i++) {
                // Positions are chosen so that each 70 pixel square lies inside 1024 by 768: x
                // runs from 0 to 953 and y from 0 to 697.
                UIRectangle e = new UIRectangle((int) (Math.random() * (1024 - size)), (int) (Math.random() * (768 - size)), size, size);
                addUIElement(e);
                e.setParent(this);
            }
        }
    }

    public static class UIRectangle extends UIElement implements MenuListener {

        /**
         * One template shared by all squares, created by the first square built; each press shows
         * a clone of it.
         */
        private static MarkingMenu rectangleMenu = null;
        Color fillColor = Color.blue;
        Rectangle rec = new Rectangle();

        boolean scaling = false;
        boolean moving = false;

        public UIRectangle(int x, int y, int width, int height) {
            rec.setBounds(x, y, width, height);
            setBounds(rec);
            createMenus();
        }

        protected void createMenus() {
            if (rectangleMenu == null) {
                rectangleMenu = new MarkingMenu("Red", "Blue", "Scale", "Move");
            }
        }

        public void mousePress(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
            if (leftbutton) {
                CrossingMenu clone = rectangleMenu.show(this, this, null, user, x, y);
                // Disabling the item on the returned clone leaves the template intact; pick()
                // skips disabled items, so the current colour cannot be chosen.
                if (fillColor.equals(Color.red)) {
                    clone.getItem("Red").setEnabled(false);
                }
                if (fillColor.equals(Color.blue)) {
                    clone.getItem("Blue").setEnabled(false);
                }
            }
        }

        public void menuItemSelected(UIElement element, Object data, User user, String caption) {
            if (caption.equals("Blue")) {
                fillColor = Color.blue;
            } else if (caption.equals("Red")) {
                fillColor = Color.red;
            } else if (caption.equals("Move")) {
                // The menu has already released its grab, so the square can take the pointer and
                // the later drags reach mouseDrag() here.
                user.grab(this);
                moving = true;
            } else if (caption.equals("Scale")) {
                user.grab(this);
                scaling = true;
            }

            repaint();
        }

        public void menuItemHighlighted(UIElement element, Object data, User user, String caption) {
        }

        public void mouseDrag(User user, int x, int y, boolean leftbutton, boolean rightbutton, int dx, int dy) {
            repaint();
            // Move adds the drag delta to the position, and Scale adds it to the width and height.
            if (moving) {
                rec.translate(dx, dy);
            } else if (scaling) {
                rec.setSize(rec.width + dx, rec.height + dy);
            }
            setBounds(rec);
            repaint();

        }

        /**
         * Ends any move or scale.
         */
        @Override
        public void mouseRelease(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
            scaling = false;
            moving = false;

        }

        public void mouseClick(User user, int x, int y, boolean leftbutton, boolean rightbutton) {
        }

        public void layout() {
        }

        public void paint(Graphics2D g) {
            g.setColor(fillColor);
            g.fill(rec);
        }
    }
}
