package net.torlenor.taranis.scenario.task.action;

import net.torlenor.tools.xml.XmlReader;

/*
 * ActionFactory is in charge of creating different actions from a XmlReader.
 * It looks for type attribute on the node provided and instantiates the corresponding
 * AbstractAction implementation, or returns null for an unknown type.
 */
public class ActionFactory
{
  /**
   * Reads the type and name attributes of the node; only "mission" and "magic" are recognised,
   * anything else yields null, which callers must skip.
   */
  public static AbstractAction create(XmlReader node)
  {
    String type = node.getAttribute("type");
    String name = node.getAttribute("name");
    // contentEquals on a null type would throw, so every action node needs a type attribute.
    if (type.contentEquals("mission"))
    {
      // Integer.parseInt throws NumberFormatException when id or target is missing or not a
      // number, so a malformed mission node aborts the whole read.
      int id = Integer.parseInt(node.getAttribute("id"));
      int target = Integer.parseInt(node.getAttribute("target"));
      return new MissionAction(id, target, name);
    } else if (type.contentEquals("magic"))
    {
      int id = Integer.parseInt(node.getAttribute("id"));
      return new MagicAction(id, name);
    }
    return null;
  }

}
