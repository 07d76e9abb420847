package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.schema.ArbitrationPolicy;
import com.ralrora.scm.common.configobject.schema.UserInterface;

/**
 * Utility class.
 */
public class CompilerUtil {

  /**
   * Return a name for an object.
   */
  public static String createName(AbstractSchema element, String appendix) {
    // Produces "<object type name>@<appendix>"; the appendix keeps names distinct between objects
    // of the same type.
    return element.getObjectTypeName() + "@" + appendix;
  }

  /**
   * Create a link.
   */
  public static Link createLink(
      AbstractSchema fromElement,
      AbstractSchema toElement) {
    // The link's type comes from the source element and its zone from the target element, so the
    // argument order matters.
    Link l = new Link();
    l.setType(fromElement.getObjectTypeName());
    l.setZone(toElement.getObjectTypeName());
    return l;
  }

  /**
   * Get the ApplyMode value for a feature.
   */
  public static Integer getApplyMode(UserInterface ui, String featureName) {
    // Default to server control if user have not specified anything.
    Integer applyMode = UserInterface.SERVER_CTRL;
    if (ui != null) {
      Integer tmpApplyMode = ui.getOptMode();
      if (tmpApplyMode != null) {
        // User has specified a decision.
        if (tmpApplyMode.equals(UserInterface.SERVER_CTRL)) {
          applyMode = UserInterface.SERVER_CTRL;

        } else if (tmpApplyMode.equals(UserInterface.CLIENT_CTRL)) {
          applyMode = UserInterface.CLIENT_CTRL;

        } else {
          // Check arbitration policy to determine the control policy.
          ArbitrationPolicy policy = ui.getOptArbitrationPolicy();
          // If there is no policy or no feature list, the server-control default stays in place.
          if (policy != null) {
            String serverControlFeatureList =
                policy.getOptServerControlFeatureList();

            //By default, use Server's policy.
            if (serverControlFeatureList != null) {
              //If server controls the feature, use server's policy.
              int index = serverControlFeatureList.indexOf(featureName);

              if (index > -1) {
                applyMode = UserInterface.SERVER_CTRL;
              }
              else {
                applyMode = UserInterface.CLIENT_CTRL;
              }
            }


          }
        }
      }
    }
    return applyMode;
  }
}
