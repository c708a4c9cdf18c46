/*
 * Stand-in for the Go trees (org.openrewrite.golang), which no registry serves: only what this
 * project calls, a marker carrying its id.
 */
package org.openrewrite.golang.marker;

import java.util.UUID;
import lombok.Value;
import lombok.With;
import org.openrewrite.marker.Marker;

@Value
@With
public class VarKeyword implements Marker {
    UUID id;
}
