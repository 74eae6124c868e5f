Mod 1 data file
