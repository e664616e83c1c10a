// Replacement for Mojang's brigadier Suggestions: small working version written for this project.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The completion texts offered. */
public record Suggestions(List<String> list) {
}
