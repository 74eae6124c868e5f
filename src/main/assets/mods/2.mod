Mod 2 data file
